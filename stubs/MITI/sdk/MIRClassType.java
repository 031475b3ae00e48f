// Stand-in for the host SDK's MIRClassType: the type of a class's instances.
package MITI.sdk;

public class MIRClassType extends MIRType {
    final Link<MIRClass> associatedClasses = new Link<>(this, true, c -> c.classType);

    public boolean addAssociatedClass(MIRClass mirClass) {
        return associatedClasses.add(mirClass);
    }
}
