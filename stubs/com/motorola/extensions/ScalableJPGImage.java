/*
 * Stand-in for Motorola's ScalableJPGImage (com.motorola.extensions), which no registry serves:
 * it decodes the image with lcdui Image and scales it to the size asked for.
 */
package com.motorola.extensions;

import javax.microedition.lcdui.Image;

public final class ScalableJPGImage {
    private Image image;

    private ScalableJPGImage(Image image) {
        this.image = image;
    }

    public static ScalableJPGImage createImage(byte[] data, int offset, int length, int width, int height) {
        Image source = Image.createImage(data, offset, length);
        int sw = source.getWidth(), sh = source.getHeight();
        if (width <= 0 || height <= 0 || (width == sw && height == sh)) {
            return new ScalableJPGImage(source);
        }
        int[] in = new int[sw * sh];
        source.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = in[(y * sh / height) * sw + x * sw / width];
            }
        }
        return new ScalableJPGImage(Image.createRGBImage(out, width, height, true));
    }

    public Image getImage() {
        return image;
    }
}
