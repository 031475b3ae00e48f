// Stand-in for the host SDK's MIRClass: a classifier with a class type.
package MITI.sdk;

public class MIRClass extends MIRClassifier {
    final Link<MIRClassType> classType = new Link<>(this, false, t -> t.associatedClasses);

    public MIRClassType getClassType() {
        return classType.get();
    }
}
