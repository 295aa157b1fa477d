package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where ScaledImageLoader reads an image that is not a file.
 */
public interface ResourceSource {
    InputStream openResource(String name) throws IOException;
}
