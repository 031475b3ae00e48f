// Stand-in for the host SDK's MIRConcreteType: a type that other types derive from.
package MITI.sdk;

public abstract class MIRConcreteType extends MIRType {
    final Link<MIRDerivedType> derivedTypes = new Link<>(this, true, d -> d.derivedFromConcreteType);

    public int getDerivedTypeCount() {
        return derivedTypes.size();
    }

    public MIRDerivedType getDerivedType(String name) {
        return derivedTypes.get(name);
    }

    public boolean containsDerivedType(MIRDerivedType derivedType) {
        return derivedTypes.contains(derivedType);
    }

    public boolean addDerivedType(MIRDerivedType derivedType) {
        return derivedTypes.add(derivedType);
    }

    public boolean removeDerivedType(MIRDerivedType derivedType) {
        return derivedTypes.remove(derivedType);
    }
}
