// Stand-in for the host SDK's MIRIdentity.
package MITI.sdk;

public class MIRIdentity extends MIRObject {
    final Link<MIRDerivedType> derivedTypes = new Link<>(this, true, d -> d.identity);
}
