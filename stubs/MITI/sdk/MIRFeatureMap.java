// Stand-in for the host SDK's MIRFeatureMap: maps source features to a destination feature.
package MITI.sdk;

public class MIRFeatureMap extends MIRObject {
    final Link<MIRFeature> destinationFeature = new Link<>(this, false, f -> f.destinationOfFeatureMaps);
    final Link<MIRFeature> sourceFeatures = new Link<>(this, true, f -> f.sourceOfFeatureMaps);
    final Link<MIRFeature> controlFeatures = new Link<>(this, true, f -> f.controlOfFeatureMaps);
    final Link<MIRClassifierMap> classifierMap = new Link<>(this, false, m -> m.featureMaps);

    public MIRFeature getDestinationFeature() {
        return destinationFeature.get();
    }

    public boolean addDestinationFeature(MIRFeature feature) {
        return destinationFeature.add(feature);
    }

    public boolean removeDestinationFeature() {
        return destinationFeature.remove(destinationFeature.get());
    }

    public boolean containsSourceFeature(MIRFeature feature) {
        return sourceFeatures.contains(feature);
    }

    public boolean addSourceFeature(MIRFeature feature) {
        return sourceFeatures.add(feature);
    }

    public boolean removeSourceFeature(MIRFeature feature) {
        return sourceFeatures.remove(feature);
    }

    public boolean containsControlFeature(MIRFeature feature) {
        return controlFeatures.contains(feature);
    }

    public boolean addControlFeature(MIRFeature feature) {
        return controlFeatures.add(feature);
    }

    public boolean removeControlFeature(MIRFeature feature) {
        return controlFeatures.remove(feature);
    }

    public MIRClassifierMap getClassifierMap() {
        return classifierMap.get();
    }

    public boolean addClassifierMap(MIRClassifierMap map) {
        return classifierMap.add(map);
    }

    public boolean removeClassifierMap() {
        return classifierMap.remove(classifierMap.get());
    }
}
