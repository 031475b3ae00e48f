// Stand-in for the host SDK's MIRArgument: an operation argument of some type.
package MITI.sdk;

public class MIRArgument extends MIRObject {
    final Link<MIRType> type = new Link<>(this, false, t -> t.arguments);

    public boolean addType(MIRType mirType) {
        return type.add(mirType);
    }

    public boolean removeType() {
        return type.remove(type.get());
    }
}
