// Stand-in for the host SDK's MIRClassifier: a namespace element with features and maps.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;

public abstract class MIRClassifier extends MIRNamespaceElement {
    private int lineageOptions;

    final Link<MIRFeature> features = new Link<>(this, true, f -> f.classifier);
    final Link<MIRConnectionDataPackage> connectionDataPackage = new Link<>(this, false, p -> p.classifiers);
    final Link<MIRClassifierMap> classifierMap = new Link<>(this, false, m -> m.classifier);
    final Link<MIRClassifierMap> destinationOfClassifierMaps = new Link<>(this, true, m -> m.destinationClassifier);
    final Link<MIRClassifierMap> sourceOfClassifierMaps = new Link<>(this, true, m -> m.sourceClassifiers);
    final Link<MIRClassifierMap> controlOfClassifierMaps = new Link<>(this, true, m -> m.controlClassifiers);

    public boolean hasLineageOption(int option) {
        return (lineageOptions & option) != 0;
    }

    public void setLineageOption(int option) {
        lineageOptions |= option;
    }

    public void unsetLineageOption(int option) {
        lineageOptions &= ~option;
    }

    public SortedSet<MIRFeature> getFeatures() {
        return features.view();
    }

    /**
     * The features ordered by position; features of equal position keep their order.
     */
    public List<MIRFeature> getFeatureByPosition() {
        List<MIRFeature> byPosition = new ArrayList<>(getFeatures());
        byPosition.sort(Comparator.comparingInt(MIRFeature::getPosition));
        return byPosition;
    }

    public boolean addConnectionDataPackage(MIRConnectionDataPackage dataPackage) {
        return connectionDataPackage.add(dataPackage);
    }

    public boolean removeConnectionDataPackage() {
        return connectionDataPackage.remove(connectionDataPackage.get());
    }

    public MIRClassifierMap getClassifierMap() {
        return classifierMap.get();
    }

    public SortedSet<MIRClassifierMap> getDestinationOfClassifierMaps() {
        return destinationOfClassifierMaps.view();
    }

    public MIRClassifierMap getDestinationOfClassifierMap() {
        return destinationOfClassifierMaps.get();
    }

    public SortedSet<MIRClassifierMap> getSourceOfClassifierMaps() {
        return sourceOfClassifierMaps.view();
    }

    public SortedSet<MIRClassifierMap> getControlOfClassifierMaps() {
        return controlOfClassifierMaps.view();
    }
}
