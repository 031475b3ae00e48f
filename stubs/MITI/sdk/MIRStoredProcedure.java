// Stand-in for the host SDK's MIRStoredProcedure.
package MITI.sdk;

public class MIRStoredProcedure extends MIRNamespaceElement {
}
