// Stand-in for the host SDK's MIRClassifierMap: maps source classifiers to a destination.
package MITI.sdk;

public class MIRClassifierMap extends MIRObject {
    private String operation = "";

    final Link<MIRClassifier> classifier = new Link<>(this, false, c -> c.classifierMap);
    final Link<MIRClassifier> destinationClassifier = new Link<>(this, false, c -> c.destinationOfClassifierMaps);
    final Link<MIRClassifier> sourceClassifiers = new Link<>(this, true, c -> c.sourceOfClassifierMaps);
    final Link<MIRClassifier> controlClassifiers = new Link<>(this, true, c -> c.controlOfClassifierMaps);
    final Link<MIRFeatureMap> featureMaps = new Link<>(this, true, m -> m.classifierMap);

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public boolean addClassifier(MIRClassifier mirClassifier) {
        return classifier.add(mirClassifier);
    }

    public boolean removeClassifier() {
        return classifier.remove(classifier.get());
    }

    public MIRClassifier getDestinationClassifier() {
        return destinationClassifier.get();
    }

    public boolean addDestinationClassifier(MIRClassifier mirClassifier) {
        return destinationClassifier.add(mirClassifier);
    }

    public boolean removeDestinationClassifier() {
        return destinationClassifier.remove(destinationClassifier.get());
    }

    public boolean containsSourceClassifier(MIRClassifier mirClassifier) {
        return sourceClassifiers.contains(mirClassifier);
    }

    public boolean addSourceClassifier(MIRClassifier mirClassifier) {
        return sourceClassifiers.add(mirClassifier);
    }

    public boolean removeSourceClassifier(MIRClassifier mirClassifier) {
        return sourceClassifiers.remove(mirClassifier);
    }

    public boolean containsControlClassifier(MIRClassifier mirClassifier) {
        return controlClassifiers.contains(mirClassifier);
    }

    public boolean addControlClassifier(MIRClassifier mirClassifier) {
        return controlClassifiers.add(mirClassifier);
    }

    public boolean removeControlClassifier(MIRClassifier mirClassifier) {
        return controlClassifiers.remove(mirClassifier);
    }
}
