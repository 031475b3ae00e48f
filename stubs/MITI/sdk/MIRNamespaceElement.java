// Stand-in for the host SDK's MIRNamespaceElement: an element held by a connection data package.
package MITI.sdk;

public abstract class MIRNamespaceElement extends MIRObject {
    final Link<MIRConnectionDataPackage> namespace = new Link<>(this, false, p -> p.namespaceElements);
    final Link<MIRConnectionDataPackage> importedByPackages = new Link<>(this, true, p -> p.importedNamespaceElements);

    public boolean addNamespace(MIRConnectionDataPackage dataPackage) {
        return namespace.add(dataPackage);
    }

    public boolean removeNamespace() {
        return namespace.remove(namespace.get());
    }

    public boolean addImportedByPackage(MIRConnectionDataPackage dataPackage) {
        return importedByPackages.add(dataPackage);
    }

    public boolean removeImportedByPackage(MIRConnectionDataPackage dataPackage) {
        return importedByPackages.remove(dataPackage);
    }

    @Override
    public MIRObject getParent() {
        return namespace.get();
    }
}
