package MITI.bridges.bridgelib;

import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;

/**
 * Small helpers shared by the bridge library: names and feature map links.
 */
public class MIRBridgeLib {
    /**
     * The physical name of the object, or its name when the physical name is empty.
     */
    public static String getPhysicalName(MIRObject mirobject) {
        return mirobject.getPhysicalName().isEmpty() ? mirobject.getName() : mirobject.getPhysicalName();
    }

    public static void addSourceFeature(MIRFeatureMap map, MIRFeature feature) {
        // A feature is never listed twice as a source of the same map.
        if (!map.containsSourceFeature(feature))
            map.addSourceFeature(feature);
    }

    public static void addControlFeature(MIRFeatureMap map, MIRFeature feature) {
        if (!map.containsControlFeature(feature))
            map.addControlFeature(feature);
    }
}
