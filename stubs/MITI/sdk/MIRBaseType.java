// Stand-in for the host SDK's MIRBaseType.
package MITI.sdk;

public class MIRBaseType extends MIRConcreteType {
}
