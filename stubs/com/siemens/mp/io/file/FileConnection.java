/*
 * Stand-in for the Siemens file API's FileConnection (com.siemens.mp.io.file), which no registry
 * serves. Its calls are those of the JSR-75 FileConnection, so it takes them from there.
 */
package com.siemens.mp.io.file;

public interface FileConnection extends javax.microedition.io.file.FileConnection {
}
