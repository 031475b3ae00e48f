// Stand-in for the host SDK's MIRConnectionNamespace.
package MITI.sdk;

public class MIRConnectionNamespace extends MIRConnectionDataPackage {
    final Link<MIRStoreConnection> storeConnection = new Link<>(this, false, c -> c.connectionNamespaces);

    @Override
    Link<MIRStoreConnection> storeConnection() {
        return storeConnection;
    }
}
