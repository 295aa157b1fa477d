/*
 * Mutable holder for an owner, a member name and a descriptor; create fills all three public
 * fields in one call.
 */
package app.classfile;

public final class MemberSignature {
    public String owner;
    public String name;
    public String descriptor;

    public static MemberSignature create(String owner, String name, String descriptor) {
        MemberSignature signature = new MemberSignature();
        signature.owner = owner;
        signature.name = name;
        signature.descriptor = descriptor;
        return signature;
    }
}
