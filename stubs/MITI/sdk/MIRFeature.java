// Stand-in for the host SDK's MIRFeature: a feature of a classifier, with its type and maps.
package MITI.sdk;

import java.util.SortedSet;

public class MIRFeature extends MIRObject {
    private short position;
    private int lineageOptions;

    final Link<MIRClassifier> classifier = new Link<>(this, false, c -> c.features);
    final Link<MIRType> type = new Link<>(this, false, t -> t.features);
    final Link<MIRFeatureMap> destinationOfFeatureMaps = new Link<>(this, true, m -> m.destinationFeature);
    final Link<MIRFeatureMap> sourceOfFeatureMaps = new Link<>(this, true, m -> m.sourceFeatures);
    final Link<MIRFeatureMap> controlOfFeatureMaps = new Link<>(this, true, m -> m.controlFeatures);

    public short getPosition() {
        return position;
    }

    public void setPosition(short position) {
        this.position = position;
    }

    public boolean hasLineageOption(int option) {
        return (lineageOptions & option) != 0;
    }

    public void setLineageOption(int option) {
        lineageOptions |= option;
    }

    public void unsetLineageOption(int option) {
        lineageOptions &= ~option;
    }

    public MIRClassifier getClassifier() {
        return classifier.get();
    }

    public boolean addClassifier(MIRClassifier mirClassifier) {
        return classifier.add(mirClassifier);
    }

    public boolean removeClassifier() {
        return classifier.remove(classifier.get());
    }

    public MIRType getType() {
        return type.get();
    }

    public boolean addType(MIRType mirType) {
        return type.add(mirType);
    }

    public boolean removeType() {
        return type.remove(type.get());
    }

    public SortedSet<MIRFeatureMap> getDestinationOfFeatureMaps() {
        return destinationOfFeatureMaps.view();
    }

    public SortedSet<MIRFeatureMap> getSourceOfFeatureMaps() {
        return sourceOfFeatureMaps.view();
    }

    public SortedSet<MIRFeatureMap> getControlOfFeatureMaps() {
        return controlOfFeatureMaps.view();
    }

    @Override
    public MIRObject getParent() {
        return classifier.get();
    }
}
