// Stand-in for the host SDK's MIRConnectionDataPackage: a package of a store connection.
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRConnectionDataPackage extends MIRNamespaceElement {
    final Link<MIRNamespaceElement> namespaceElements = new Link<>(this, true, e -> e.namespace);
    final Link<MIRNamespaceElement> importedNamespaceElements = new Link<>(this, true, e -> e.importedByPackages);
    final Link<MIRClassifier> classifiers = new Link<>(this, true, c -> c.connectionDataPackage);

    /**
     * The link to the store connection, which each kind of package holds under its own name.
     */
    abstract Link<MIRStoreConnection> storeConnection();

    public SortedSet<MIRNamespaceElement> getNamespaceElements() {
        return namespaceElements.view();
    }

    public SortedSet<MIRNamespaceElement> getImportedNamespaceElements() {
        return importedNamespaceElements.view();
    }

    public SortedSet<MIRClassifier> getClassifiers() {
        return classifiers.view();
    }

    public boolean addStoreConnection(MIRStoreConnection connection) {
        return storeConnection().add(connection);
    }

    public boolean removeStoreConnection() {
        return storeConnection().remove(storeConnection().get());
    }

    @Override
    public MIRObject getParent() {
        return storeConnection().get();
    }
}
