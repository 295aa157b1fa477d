package app.classfile;

import java.io.DataOutputStream;

public abstract class ConstantEntry {

    public ConstantEntry() {
    }

    public abstract void write(DataOutputStream out);
}
