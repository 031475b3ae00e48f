// Stand-in for the host SDK's MIRConnectionPackage.
package MITI.sdk;

public class MIRConnectionPackage extends MIRConnectionDataPackage {
    final Link<MIRStoreConnection> storeConnection = new Link<>(this, false, c -> c.connectionPackages);

    @Override
    Link<MIRStoreConnection> storeConnection() {
        return storeConnection;
    }
}
