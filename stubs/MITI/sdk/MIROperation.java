// Stand-in for the host SDK's MIROperation: an operation with a return type.
package MITI.sdk;

public class MIROperation extends MIRObject {
    final Link<MIRType> returnType = new Link<>(this, false, t -> t.operations);

    public boolean addReturnType(MIRType type) {
        return returnType.add(type);
    }

    public boolean removeReturnType() {
        return returnType.remove(returnType.get());
    }
}
