// Stand-in for the host SDK's MIRAliasType: another name for a type.
package MITI.sdk;

public class MIRAliasType extends MIRType {
    final Link<MIRType> type = new Link<>(this, false, t -> t.aliasTypes);

    @Override
    public MIRType getActualType() {
        return type.get() == null ? this : type.get().getActualType();
    }
}
