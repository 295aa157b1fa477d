/*
 * Abstract base for constant entries, each serializing itself to a DataOutputStream.
 */
package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ConstantEntry {

    public ConstantEntry() {
    }

    public abstract void write(DataOutputStream out) throws IOException;
}
