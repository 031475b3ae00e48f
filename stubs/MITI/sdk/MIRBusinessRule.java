// Stand-in for the host SDK's MIRBusinessRule.
package MITI.sdk;

public class MIRBusinessRule extends MIRObject {
    final Link<MIRType> associatedTypes = new Link<>(this, true, t -> t.associatedBusinessRules);
}
