// Stand-in for the host SDK's MIRStoreConnection: a connection to a store and its packages.
package MITI.sdk;

import java.util.SortedSet;

public class MIRStoreConnection extends MIRObject {
    private byte storeType;

    final Link<MIRConnectionNamespace> connectionNamespaces = new Link<>(this, true, n -> n.storeConnection);
    final Link<MIRConnectionPackage> connectionPackages = new Link<>(this, true, p -> p.storeConnection);

    public byte getStoreType() {
        return storeType;
    }

    public void setStoreType(byte storeType) {
        this.storeType = storeType;
    }

    public SortedSet<MIRConnectionNamespace> getConnectionNamespaces() {
        return connectionNamespaces.view();
    }

    public MIRConnectionNamespace getConnectionNamespace(String name) {
        return connectionNamespaces.get(name);
    }

    public SortedSet<MIRConnectionPackage> getConnectionPackages() {
        return connectionPackages.view();
    }

    public MIRConnectionPackage getConnectionPackage(String name) {
        return connectionPackages.get(name);
    }
}
