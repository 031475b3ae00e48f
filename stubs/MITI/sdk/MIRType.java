// Stand-in for the host SDK's MIRType: the attributes and users of a data type.
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRType extends MIRObject {
    private String dataType = "";
    private String initialValue = "";
    private String lowerBound = "";
    private String upperBound = "";
    private String nativeLogicalDataType = "";
    private boolean userDefined;
    private boolean userDataType;

    final Link<MIRFeature> features = new Link<>(this, true, f -> f.type);
    final Link<MIRArgument> arguments = new Link<>(this, true, a -> a.type);
    final Link<MIROperation> operations = new Link<>(this, true, o -> o.returnType);
    final Link<MIRAliasType> aliasTypes = new Link<>(this, true, a -> a.type);
    final Link<MIRDerivedType> arrayTypeOfDerivedTypes = new Link<>(this, true, d -> d.arrayOfType);
    final Link<MIRBusinessRule> associatedBusinessRules = new Link<>(this, true, r -> r.associatedTypes);

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public String getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(String lowerBound) {
        this.lowerBound = lowerBound;
    }

    public String getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(String upperBound) {
        this.upperBound = upperBound;
    }

    public String getNativeLogicalDataType() {
        return nativeLogicalDataType;
    }

    public void setNativeLogicalDataType(String nativeLogicalDataType) {
        this.nativeLogicalDataType = nativeLogicalDataType;
    }

    public boolean getUserDefined() {
        return userDefined;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }

    public boolean getUserDataType() {
        return userDataType;
    }

    public void setUserDataType(boolean userDataType) {
        this.userDataType = userDataType;
    }

    /**
     * This stand-in models no enumerated type values.
     */
    public int getTypeValueCount() {
        return 0;
    }

    /**
     * The type itself; an alias type gives the actual type of the type it aliases.
     */
    public MIRType getActualType() {
        return this;
    }

    public int getFeatureCount() {
        return features.size();
    }

    public MIRFeature getFeature(String name) {
        return features.get(name);
    }

    public int getArgumentCount() {
        return arguments.size();
    }

    public MIRArgument getArgument(String name) {
        return arguments.get(name);
    }

    public int getOperationCount() {
        return operations.size();
    }

    public MIROperation getOperation(String name) {
        return operations.get(name);
    }

    public int getAliasTypeCount() {
        return aliasTypes.size();
    }

    public MIRAliasType getAliasType(String name) {
        return aliasTypes.get(name);
    }

    public boolean addAliasType(MIRAliasType aliasType) {
        return aliasTypes.add(aliasType);
    }

    public boolean removeAliasType(MIRAliasType aliasType) {
        return aliasTypes.remove(aliasType);
    }

    public int getArrayTypeOfDerivedTypeCount() {
        return arrayTypeOfDerivedTypes.size();
    }

    public MIRDerivedType getArrayTypeOfDerivedType(String name) {
        return arrayTypeOfDerivedTypes.get(name);
    }

    public SortedSet<MIRDerivedType> getArrayTypeOfDerivedTypes() {
        return arrayTypeOfDerivedTypes.view();
    }

    public boolean addArrayTypeOfDerivedType(MIRDerivedType derivedType) {
        return arrayTypeOfDerivedTypes.add(derivedType);
    }

    public boolean removeArrayTypeOfDerivedType(MIRDerivedType derivedType) {
        return arrayTypeOfDerivedTypes.remove(derivedType);
    }

    public int getAssociatedBusinessRuleCount() {
        return associatedBusinessRules.size();
    }

    public SortedSet<MIRBusinessRule> getAssociatedBusinessRules() {
        return associatedBusinessRules.view();
    }

    public boolean containsAssociatedBusinessRule(MIRBusinessRule rule) {
        return associatedBusinessRules.contains(rule);
    }

    public boolean addAssociatedBusinessRule(MIRBusinessRule rule) {
        return associatedBusinessRules.add(rule);
    }
}
