// Stand-in for the host SDK's MIRDerivedType: a type derived from a concrete type.
package MITI.sdk;

public class MIRDerivedType extends MIRConcreteType {
    private int length;
    private int scale;
    private String pattern = "";
    private boolean lowerBoundExclusive;
    private boolean upperBoundExclusive;

    final Link<MIRIdentity> identity = new Link<>(this, false, i -> i.derivedTypes);
    final Link<MIRType> arrayOfType = new Link<>(this, false, t -> t.arrayTypeOfDerivedTypes);
    final Link<MIRConcreteType> derivedFromConcreteType = new Link<>(this, false, t -> t.derivedTypes);

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean getLowerBoundExclusive() {
        return lowerBoundExclusive;
    }

    public void setLowerBoundExclusive(boolean lowerBoundExclusive) {
        this.lowerBoundExclusive = lowerBoundExclusive;
    }

    public boolean getUpperBoundExclusive() {
        return upperBoundExclusive;
    }

    public void setUpperBoundExclusive(boolean upperBoundExclusive) {
        this.upperBoundExclusive = upperBoundExclusive;
    }

    public MIRIdentity getIdentity() {
        return identity.get();
    }

    public boolean addIdentity(MIRIdentity mirIdentity) {
        return identity.add(mirIdentity);
    }

    public MIRType getArrayOfType() {
        return arrayOfType.get();
    }

    public boolean addArrayOfType(MIRType type) {
        return arrayOfType.add(type);
    }

    public MIRConcreteType getDerivedFromConcreteType() {
        return derivedFromConcreteType.get();
    }

    public boolean addDerivedFromConcreteType(MIRConcreteType type) {
        return derivedFromConcreteType.add(type);
    }
}
