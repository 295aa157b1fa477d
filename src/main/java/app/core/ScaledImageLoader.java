/*
 * Loads image bytes from a cache, a file path or a ResourceSource, picks a target size, and
 * decodes them with ScalableJPGImage at that size. The size fits the maxWidth by maxHeight box
 * when Settings allow scaling, and is then shrunk again if it is still larger than the screen.
 * System.gc runs on every exit path, on success or failure.
 */
package app.core;

import com.motorola.extensions.ScalableJPGImage;

import javax.microedition.lcdui.Image;

public final class ScaledImageLoader {

    public static Image loadScaledImage(String imagePath, ResourceSource resourceSource, int maxWidth, int maxHeight, int[] dimensionsHolder, byte[] cachedImageData) throws Exception {
        Image result = null;
        ScalableJPGImage scalableImage = null;
        int[] originalSize = new int[2];
        byte[] imageBytes = null;

        try {
            if (cachedImageData != null) {
                imageBytes = KeyUtil.readImage(cachedImageData, originalSize);
            } else {
                if (resourceSource == null) {
                    imageBytes = KeyUtil.loadImageBytes(imagePath, originalSize, dimensionsHolder);
                } else {
                    imageBytes = KeyUtil.loadResourceImageBytes(resourceSource, imagePath, originalSize);
                }
            }

            int targetWidth = originalSize[0];
            int targetHeight = originalSize[1];
            int scaledWidth = targetWidth;
            int scaledHeight = targetHeight;

            // Ratios are fixed point, with 10000 meaning 1.0. An 800x600 image in a 240x320 box
            // gives 3000 and 5333, so the smaller value, 3000, wins and scaleDown yields 240x180.
            int widthRatio = maxWidth * 10000 / targetWidth;
            int heightRatio = maxHeight * 10000 / targetHeight;
            int scaleFactor = widthRatio < heightRatio ? widthRatio : heightRatio;

            if ((Settings.scaleUp && scaleFactor > 10000) || (Settings.scaleDown && scaleFactor < 10000)) {
                scaledWidth = targetWidth * scaleFactor / 10000;
                scaledHeight = targetHeight * scaleFactor / 10000;
            }

            // Fits the screen while keeping the aspect ratio: first try the full screen width,
            // then the full height. On a 176x208 screen, 240x180 becomes 176x132.
            if (scaledWidth > MainCanvas.screenWidth || scaledHeight > MainCanvas.screenHeight) {
                int adjustedHeight = MainCanvas.screenWidth * scaledHeight / scaledWidth;
                int adjustedWidth = MainCanvas.screenWidth;
                if (adjustedHeight > MainCanvas.screenHeight) {
                    adjustedWidth = scaledWidth * MainCanvas.screenHeight / scaledHeight;
                    adjustedHeight = MainCanvas.screenHeight;
                }
                scaledWidth = adjustedWidth;
                scaledHeight = adjustedHeight;
            }

            // A null from createImage leaves result null.
            if ((scalableImage = ScalableJPGImage.createImage(imageBytes, 0, imageBytes.length, scaledWidth, scaledHeight)) != null) {
                result = scalableImage.getImage();
            }
        } catch (Exception e) {
            System.gc();
            throw e;
        } catch (Error e) {
            System.gc();
            throw e;
        }

        System.gc();
        return result;
    }
}
