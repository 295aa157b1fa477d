/*
 * Stand-in for the Siemens file API's FileSystemRegistry (com.siemens.mp.io.file), which no
 * registry serves. It hands on to the JSR-75 registry.
 */
package com.siemens.mp.io.file;

import java.io.IOException;
import java.util.Enumeration;

public final class FileSystemRegistry {

    public static Enumeration listRoots() throws IOException {
        return javax.microedition.io.file.FileSystemRegistry.listRoots();
    }
}
