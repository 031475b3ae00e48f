/*
 * Merges one store connection into another of the same store type, moving model elements from the
 * source side under the target and folding matching elements together. The work descends level by
 * level. First it matches connection namespaces and packages. Inside each matched pair it matches
 * classifiers and stored procedures. Inside each matched classifier pair it matches features, and
 * at each level it re-points classifier and feature maps from the source element to the target. An
 * unmatched source element is re-parented under the target as a whole, and a matched one is merged
 * recursively. Iterations walk copied lists, because re-parenting during a loop changes the
 * collections being traversed.
 */
package MITI.bridges.bridgelib;

import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreType;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Operations to merge connection elements in a MIR model.
 */
public class MIRStoreConnectionSummarizer {
    /**
     * Merge connection to database or cube (second is other).
     *
     * @param sourceMIRConnection source connection
     * @param targetMIRConnection target connection
     * @param mode                collation mode
     * @return true if successful
     */
    public static boolean mergeStoreConnections(MIRStoreConnection sourceMIRConnection, MIRStoreConnection targetMIRConnection, CollationMode mode) {
        // A null argument ends the merge with false, and nothing is logged.
        if (sourceMIRConnection == null || targetMIRConnection == null)
            return false;

        // check for current restrictions
        if (targetMIRConnection.getStoreType() != sourceMIRConnection.getStoreType()) {
            // Connections of different store types are never merged. The error records both names
            // and types, and nothing is moved before the false return.
            BLIB.ERR_MERGE_CONNECTION_STORE_TYPE.log(
                new Object[] {
                    sourceMIRConnection.getName(), MIRStoreType.toString(sourceMIRConnection.getStoreType()),
                    targetMIRConnection.getName(), MIRStoreType.toString(targetMIRConnection.getStoreType())});
            return false;
        }

        // merge connection namespaces
        for (Iterator<MIRConnectionNamespace> namespaceIterator = new LinkedList<>(sourceMIRConnection.getConnectionNamespaces()).iterator();
            namespaceIterator.hasNext();) {
            // The loop walks a copy of the source's namespaces, so detaching one from the source
            // connection does not disturb the traversal.
            MIRConnectionNamespace sourceMIRNamespace = namespaceIterator.next();
            // Namespaces are matched by physical name, through the target connection's own lookup.
            MIRConnectionNamespace targetMIRNamespace = targetMIRConnection.getConnectionNamespace(MIRBridgeLib.getPhysicalName(sourceMIRNamespace));

            // With no counterpart, the whole namespace and its contents move to the target. It is
            // detached before it is attached, so it has one owning connection at a time.
            if (targetMIRNamespace == null) {
                sourceMIRNamespace.removeStoreConnection();
                sourceMIRNamespace.addStoreConnection(targetMIRConnection);
            } else {
                // A namespace is passed where a connection data package is expected, so namespaces
                // and packages share the same content merge.
                mergeConnectionDataPackage(sourceMIRNamespace, targetMIRNamespace, mode);
            }
        }

        // merge connection packages
        for (Iterator<MIRConnectionPackage> connectionPackageIterator = new LinkedList<>(sourceMIRConnection.getConnectionPackages())
            .iterator();
            connectionPackageIterator.hasNext();) {
            MIRConnectionPackage sourceMIRPackage = connectionPackageIterator.next();
            // Unlike namespaces, packages are matched by their plain name rather than their
            // physical name.
            MIRConnectionPackage targetMIRPackage = targetMIRConnection.getConnectionPackage(sourceMIRPackage.getName());

            if (targetMIRPackage == null) {
                sourceMIRPackage.removeStoreConnection();
                sourceMIRPackage.addStoreConnection(targetMIRConnection);
            } else {
                mergeConnectionDataPackage(sourceMIRPackage, targetMIRPackage, mode);
            }
        }

        // True only means the store types agreed, because the nested merges return nothing and
        // only log their conflicts.
        return true;
    }

    /**
     * Merge connection data package (second is other).
     *
     * @param sourceMIRDataPackage source data package
     * @param targetMIRDataPackage target data package
     * @param mode                 collation mode
     */
    public static void mergeConnectionDataPackage(MIRConnectionDataPackage sourceMIRDataPackage, MIRConnectionDataPackage targetMIRDataPackage, CollationMode mode) {
        // iterate namespace elements and merge each in the element of the same name
        for (Iterator<MIRNamespaceElement> namespaceElementIterator = new LinkedList<>(sourceMIRDataPackage.getNamespaceElements()).iterator();
            namespaceElementIterator.hasNext();) {
            // A copied list is walked here, since moving an element to the target package removes
            // it from the source package's list.
            MIRNamespaceElement sourceMIRNamespaceElement = namespaceElementIterator.next();

            // Only classifiers and stored procedures are matched and moved by this loop. Other
            // namespace elements stay in the source package.
            if (!(sourceMIRNamespaceElement instanceof MIRClassifier) && !(sourceMIRNamespaceElement instanceof MIRStoredProcedure))
                continue;

            // The lookup uses the source element's physical name and the caller's collation mode.
            // Case sensitivity comes from the element's own 4096 lineage option, through
            // isCasesensitive.
            MIRNamespaceElement targetMIRNamespaceElement = (MIRNamespaceElement) MIRExpressionAnalyzerHelper
                .getItem(MIRBridgeLib.getPhysicalName(sourceMIRNamespaceElement), isCasesensitive(sourceMIRNamespaceElement),
                    targetMIRDataPackage.getNamespaceElements(), mode);

            // An element with no counterpart is re-homed into the target package unchanged.
            if (targetMIRNamespaceElement == null) {
                sourceMIRNamespaceElement.removeNamespace();
                sourceMIRNamespaceElement.addNamespace(targetMIRDataPackage);
            } else {
                // An element with a same-named counterpart is merged into it. The source element
                // itself stays where it was.
                mergeNamespaceElement(sourceMIRNamespaceElement, targetMIRNamespaceElement, mode);
            }
        }

        // move the imports of the source package into the target package so they remain visible

        for (Iterator<MIRNamespaceElement> namespaceElementIterator = new LinkedList<>(sourceMIRDataPackage.getImportedNamespaceElements())
            .iterator();
            namespaceElementIterator.hasNext();) {
            // Imported elements are matched by plain name rather than physical name.
            MIRNamespaceElement sourceMIRNamespaceElement = namespaceElementIterator.next();
            List<MIRNamespaceElement> targetMIRNamespaceElements = MIRExpressionAnalyzerHelper
                .getItems(sourceMIRNamespaceElement.getName(), isCasesensitive(sourceMIRNamespaceElement),
                    targetMIRDataPackage.getImportedNamespaceElements(), mode);

            // An import is moved only when the target has no same-named import, or its same-named
            // imports do not contain this element, so the target never imports it twice.
            if (targetMIRNamespaceElements == null || !targetMIRNamespaceElements.contains(sourceMIRNamespaceElement)) {
                // The source package's import link is dropped before the target's is added, so the
                // element is not left imported by both packages.
                sourceMIRNamespaceElement.removeImportedByPackage(sourceMIRDataPackage);
                sourceMIRNamespaceElement.addImportedByPackage(targetMIRDataPackage);
            }
        }

        // move the classifiers not already listed in the target package to the target package

        for (Iterator<MIRClassifier> classifierIterator = new LinkedList<>(sourceMIRDataPackage.getClassifiers()).iterator();
            classifierIterator.hasNext();) {
            // The package's classifier list is walked separately from its namespace elements. This
            // catches classifiers listed there that the first loop did not move.
            MIRClassifier sourceMIRClassifier = classifierIterator.next();
            List<MIRClassifier> targetMIRClassifiers = MIRExpressionAnalyzerHelper
                .getItems(sourceMIRClassifier.getName(), isCasesensitive(sourceMIRClassifier), targetMIRDataPackage.getClassifiers(), mode);

            // As with imports, a classifier already among the target's same-named classifiers is
            // left where it is.
            if (targetMIRClassifiers == null || !targetMIRClassifiers.contains(sourceMIRClassifier)) {
                sourceMIRClassifier.removeConnectionDataPackage();
                sourceMIRClassifier.addConnectionDataPackage(targetMIRDataPackage);
            }
        }
    }

    /**
     * Merge elements of connection data packages (second is other).
     *
     * @param sourceMIRNamespaceElement source namespace element
     * @param targetMIRNamespaceElement target namespace element
     * @param mode                      collation mode
     */
    public static void mergeNamespaceElement(MIRNamespaceElement sourceMIRNamespaceElement, MIRNamespaceElement targetMIRNamespaceElement,
        CollationMode mode) {
        // Elements of different element types are not merged. A warning is logged, and the source
        // element is left in its original package.
        if (targetMIRNamespaceElement.getElementType() != sourceMIRNamespaceElement.getElementType()) {
            BLIB.WRN_MERGE_NMELEMENTS_TYPE_CONFLICT.log(
                new Object[] {
                    sourceMIRNamespaceElement.getName(), MIRElementType.getName(sourceMIRNamespaceElement.getElementType()),
                    targetMIRNamespaceElement.getName(), MIRElementType.getName(targetMIRNamespaceElement.getElementType())});
            return;
        }

        // The casts rely on equal element types, checked above, meaning the target is the same
        // kind of element as the source.
        if (sourceMIRNamespaceElement instanceof MIRClassifier) {
            mergeClassifier((MIRClassifier) sourceMIRNamespaceElement, (MIRClassifier) targetMIRNamespaceElement, mode);
        } else if (sourceMIRNamespaceElement instanceof MIRConnectionDataPackage) {
            // Nested connection data packages are merged recursively, with the same
            // source-into-target direction.
            mergeConnectionDataPackage(
                (MIRConnectionDataPackage) sourceMIRNamespaceElement, (MIRConnectionDataPackage) targetMIRNamespaceElement, mode);
        } else {
            // Any other kind of element is only logged, and nothing is moved.
            BLIB.ERR_MERGE_CONNECTION_STORE_TYPE
                .log(new Object[] {sourceMIRNamespaceElement.getName(), MIRElementType.getName(sourceMIRNamespaceElement.getElementType())});
        }
    }

    /**
     * Merge classifiers (second is other).
     *
     * @param sourceMIRClassifier source classifier
     * @param targetMIRClassifier target classifier
     * @param mode                collation mode
     */
    public static void mergeClassifier(MIRClassifier sourceMIRClassifier, MIRClassifier targetMIRClassifier, CollationMode mode) {
        // if the case sensitivity of source and target differs, the target becomes case insensitive
        if (sourceMIRClassifier.hasLineageOption(4096) != targetMIRClassifier.hasLineageOption(4096)) {
            // The option is only ever cleared here, never set. After the merge, the target keeps
            // option 4096 only if both classifiers had it.
            targetMIRClassifier.unsetLineageOption(4096);
        }

        // destination

        MIRClassifierMap sourceMIRDestinationClassifierMap = sourceMIRClassifier.getClassifierMap();
        // This is the map the source classifier owns. The maps it only takes part in are handled
        // by the loops below.
        if (sourceMIRDestinationClassifierMap != null) {
            MIRClassifierMap targetMIRDestinationClassifierMap = targetMIRClassifier.getClassifierMap();

            // When the target owns no map, the source's map is handed over whole. Its destination
            // is redirected only if it pointed at the source classifier.
            if (targetMIRDestinationClassifierMap == null) {
                sourceMIRDestinationClassifierMap.removeClassifier();
                sourceMIRDestinationClassifierMap.addClassifier(targetMIRClassifier);

                if (sourceMIRDestinationClassifierMap.getDestinationClassifier() == sourceMIRClassifier) {
                    sourceMIRDestinationClassifierMap.removeDestinationClassifier();
                    sourceMIRDestinationClassifierMap.addDestinationClassifier(targetMIRClassifier);
                }
            } else {
                // The operation texts are combined. An empty or null target operation takes the
                // source's text. When both are non-empty they are joined with "; ", so "op1" and
                // "op2" become "op1; op2".
                if (targetMIRDestinationClassifierMap.getOperation() == null || targetMIRDestinationClassifierMap.getOperation().isEmpty()) {
                    targetMIRDestinationClassifierMap.setOperation(sourceMIRDestinationClassifierMap.getOperation());
                } else if (sourceMIRDestinationClassifierMap.getOperation() != null && !sourceMIRDestinationClassifierMap.getOperation().isEmpty()) {
                    targetMIRDestinationClassifierMap
                        .setOperation(targetMIRDestinationClassifierMap.getOperation() + "; " + sourceMIRDestinationClassifierMap.getOperation());
                }

                // The source map stops naming the source as destination. The target's map gets the
                // target as destination only if it does not already have it.
                if (sourceMIRDestinationClassifierMap.getDestinationClassifier() == sourceMIRClassifier) {
                    sourceMIRDestinationClassifierMap.removeDestinationClassifier();

                    if (targetMIRDestinationClassifierMap.getDestinationClassifier() != targetMIRClassifier) {
                        targetMIRDestinationClassifierMap.addDestinationClassifier(targetMIRClassifier);
                    }
                }
            }
        }

        // move source
        for (Iterator<MIRClassifierMap> maps = new LinkedList<>(sourceMIRClassifier.getSourceOfClassifierMaps()).iterator(); maps.hasNext();) {
            // Copied because removing the source classifier changes the list being iterated.
            MIRClassifierMap map = maps.next();

            map.removeSourceClassifier(sourceMIRClassifier);

            // The containment check keeps a map from listing the target classifier twice as a
            // source when it already used both classifiers.
            if (!map.containsSourceClassifier(targetMIRClassifier))
                map.addSourceClassifier(targetMIRClassifier);
        }

        // move control
        for (Iterator<MIRClassifierMap> maps = new LinkedList<>(sourceMIRClassifier.getControlOfClassifierMaps()).iterator(); maps.hasNext();) {
            MIRClassifierMap map = maps.next();

            map.removeControlClassifier(sourceMIRClassifier);

            // This applies the same no-duplicate rule to control links as the source loop above
            // applies to source links.
            if (!map.containsControlClassifier(targetMIRClassifier))
                map.addControlClassifier(targetMIRClassifier);
        }

        // move destination
        for (Iterator<MIRClassifierMap> maps = new LinkedList<>(sourceMIRClassifier.getDestinationOfClassifierMaps()).iterator();
            maps.hasNext();) {
            // A map has a single destination, so it is simply replaced with the target classifier.
            MIRClassifierMap map = maps.next();

            map.removeDestinationClassifier();
            map.addDestinationClassifier(targetMIRClassifier);
        }

        // features are merged by name, or by position number

        List<MIRFeature> sourceMIRFeatures = new LinkedList<>(sourceMIRClassifier.getFeatureByPosition());
        // When the enclosing connection is a file store, features are matched by position unless
        // they carry lineage option 8192. Option 512 forces matching by position in all cases.
        boolean matchByPosition = getStoreType(targetMIRClassifier) == MIRStoreType.FILE;

        // Features are visited in position order over a copy, since unmatched ones are moved to
        // the target during the loop.
        for (Iterator<MIRFeature> features = sourceMIRFeatures.iterator(); features.hasNext();) {
            MIRFeature sourceMIRFeature = features.next();
            // It stays null when no counterpart is found. In that case the source feature is moved
            // rather than merged.
            MIRFeature targetMIRFeature = null;

            if (sourceMIRFeature.hasLineageOption(512) || (matchByPosition
                && !sourceMIRFeature.hasLineageOption(8192))) {
                // Positional matching ignores names entirely, and the first target feature at the
                // same position wins.
                targetMIRFeature = getFeatureByPosition(targetMIRClassifier, sourceMIRFeature.getPosition());

                // With no feature at that position, the source feature will be moved. First its
                // physical name is made unique among the target's features.
                if (targetMIRFeature == null) {
                    // rename to avoid conflict
                    String newPhysicalName = MIRBridgeLib.getPhysicalName(sourceMIRFeature);

                    // Suffixes start at 1 and grow until the name is free. If the target has both
                    // "COL" and "COL/1", the loop tries "COL", then "COL/1", and stops at "COL/2".
                    int counter = 1;

                    // This lookup is always case-sensitive, so names differing only in case do not
                    // count as clashes.
                    while (MIRExpressionAnalyzerHelper
                        .getItem(newPhysicalName, true, targetMIRClassifier.getFeatures(), CollationMode.CaseSensitive) != null) {
                        newPhysicalName = MIRBridgeLib.getPhysicalName(sourceMIRFeature) + "/" + counter++;
                    }

                    // The physical name is written only when the resulting name differs from the
                    // feature's plain name.
                    if (!newPhysicalName.equals(sourceMIRFeature.getName())) {
                        sourceMIRFeature.setPhysicalName(newPhysicalName);
                    }
                }
            } else {
                // Name matching uses the physical name. Case sensitivity comes from the source
                // feature's own 4096 option rather than the classifier's.
                targetMIRFeature = (MIRFeature) MIRExpressionAnalyzerHelper.getItem(
                    MIRBridgeLib.getPhysicalName(sourceMIRFeature), sourceMIRFeature.hasLineageOption(4096),
                    targetMIRClassifier.getFeatures(), mode);

                // The position is reset to 0 when there is no name match and the target already
                // uses that position, so that two features never end up sharing a position.
                if (targetMIRFeature == null && (sourceMIRFeature.getPosition() > 0
                    && getFeatureByPosition(targetMIRClassifier, sourceMIRFeature.getPosition()) != null)) {
                    sourceMIRFeature.setPosition((short) 0);
                }
            }

            // The moved feature becomes its own target. The later steps then see source equal to
            // target and skip re-pointing its mappings.
            if (targetMIRFeature == null) {
                sourceMIRFeature.removeClassifier();
                sourceMIRFeature.addClassifier(targetMIRClassifier);
                targetMIRFeature = sourceMIRFeature;
            } else {
                // type
                MIRType sourceMIRFeatureType = sourceMIRFeature.getType();
                // When both features exist, the source type wins whenever it is set and differs. A
                // null source type leaves the target's type untouched.
                MIRType targetMIRFeatureType = targetMIRFeature.getType();

                // The source feature is unlinked from its type before the type is attached to the
                // target feature.
                if (sourceMIRFeatureType != null && sourceMIRFeatureType != targetMIRFeatureType) {
                    sourceMIRFeature.removeType();
                    targetMIRFeature.removeType();
                    targetMIRFeature.addType(sourceMIRFeatureType);
                }
            }

            // redirect the feature maps that have the source feature as destination

            for (Iterator<MIRFeatureMap> maps = new LinkedList<>(sourceMIRFeature.getDestinationOfFeatureMaps()).iterator(); maps.hasNext();) {
                // This applies whether the feature was merged or moved, because the enclosing
                // classifier map may still belong to the source side.
                MIRFeatureMap map = maps.next();

                // A moved feature already is the destination, so only merged features need
                // redirecting.
                if (sourceMIRFeature != targetMIRFeature) {
                    map.removeDestinationFeature();
                    map.addDestinationFeature(targetMIRFeature);
                }

                // The feature map is reattached so its classifier map is the one whose destination
                // is the target classifier. This keeps feature-level and classifier-level
                // destinations consistent.
                if (map.getClassifierMap().getDestinationClassifier() != targetMIRClassifier) {
                    map.removeClassifierMap();
                    map.addClassifierMap(targetMIRClassifier.getDestinationOfClassifierMap());
                }
            }

            // merge from MIRFeature mappings

            if (sourceMIRFeature != targetMIRFeature) {
                // The source feature is removed from each map, and the target is added through the
                // MIRBridgeLib helper.
                for (Iterator<MIRFeatureMap> maps = new LinkedList<>(sourceMIRFeature.getSourceOfFeatureMaps()).iterator(); maps.hasNext();) {
                    MIRFeatureMap map = maps.next();

                    map.removeSourceFeature(sourceMIRFeature);
                    MIRBridgeLib.addSourceFeature(map, targetMIRFeature);
                }

                // Control links are re-pointed the same way, only for merged features.
                for (Iterator<MIRFeatureMap> maps = new LinkedList<>(sourceMIRFeature.getControlOfFeatureMaps()).iterator(); maps.hasNext();) {
                    MIRFeatureMap map = maps.next();

                    map.removeControlFeature(sourceMIRFeature);
                    MIRBridgeLib.addControlFeature(map, targetMIRFeature);
                }
            }
        }
    }

    /**
     * Get classifier feature with position.
     *
     * @param mirclassifier classifier
     * @param position      feature {@link MIRFeature#getPosition()}
     * @return {@link MIRFeature} or null
     */
    private static MIRFeature getFeatureByPosition(MIRClassifier mirclassifier, short position) {
        // Returns the first feature whose position equals the argument, or null. Position 0 is
        // matched like any other value.
        return mirclassifier.getFeatures().stream().filter(f -> f.getPosition() == position).findFirst().orElse(null);
    }

    /**
     * Find store type of object (<code>MIRStoreConnection</code>) if any.
     *
     * @param mirobject MIR object
     * @return {@link MIRStoreType} or 0
     */
    private static byte getStoreType(MIRObject mirobject) {
        // Climbs the parent chain from the object. The nearest enclosing store connection supplies
        // the store type.
        while (mirobject != null) {
            if (mirobject instanceof MIRStoreConnection)
                return ((MIRStoreConnection) mirobject).getStoreType();
            else
                mirobject = mirobject.getParent();
        }

        // No store connection among the ancestors yields NONE, which turns positional feature
        // matching off.
        return MIRStoreType.NONE;
    }

    /**
     * Check if classifier or feature is case sensitive.
     *
     * @param mirobject classifier or feature
     * @return case sensitive or not
     */
    private static boolean isCasesensitive(MIRObject mirobject) {
        // Only classifiers and features carry the 4096 option read here.
        if (mirobject instanceof MIRClassifier)
            return ((MIRClassifier) mirobject).hasLineageOption(4096);

        if (mirobject instanceof MIRFeature)
            return ((MIRFeature) mirobject).hasLineageOption(4096);

        // Any other object counts as not case sensitive for lookups.
        return false;
    }
}
