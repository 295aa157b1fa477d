/*
 * Constant entry that refers to an interface method through two indices and writes them after tag
 * 11.
 */
package app.classfile;

import java.io.DataOutputStream;
import java.io.IOException;

public final class InterfaceMethodEntry extends ConstantEntry {
    private int classIndex;
    int nameAndTypeIndex;

    InterfaceMethodEntry(int classIndex, int nameAndTypeIndex) {
        this.classIndex = classIndex;
        this.nameAndTypeIndex = nameAndTypeIndex;
    }

    public final void write(DataOutputStream out) throws IOException {
        // tag 11: CONSTANT_InterfaceMethodref
        out.write(11);
        // writeShort emits two big-endian bytes, so an index above 65535 keeps only its low 16
        // bits.
        out.writeShort(classIndex);
        out.writeShort(nameAndTypeIndex);
    }
}
