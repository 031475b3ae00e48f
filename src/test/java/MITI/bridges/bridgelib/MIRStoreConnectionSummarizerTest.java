/*
 * Exercises MIRStoreConnectionSummarizer's merges of store connections, connection namespaces and
 * classifiers on small models built by the helper factories below. Each test gathers every record
 * sent to the BLIB logger into logged, through a handler attached before the test and detached
 * after it. Assertions can then check which message a merge reported, with how many parameters, or
 * that it reported none. Most cases match names with CollationMode.CaseInsensitive, so T1 and t1
 * count as the same table.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreType;
import MITI.sdk.MIRStoredProcedure;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MIRStoreConnectionSummarizerTest {
    /**
     * This list is fresh for each test, since JUnit 4 makes a new instance for each test method,
     * so records never carry over between tests.
     */
    private final List<LogRecord> logged = new ArrayList<>();
    /**
     * The handler only collects records, so flush and close have nothing to release.
     */
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            logged.add(record);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void listen() {
        Logger.getLogger(BLIB.class.getName()).addHandler(handler);
    }

    /**
     * Logger.getLogger returns the same shared logger for this name, so without removal each test
     * would leave one more handler on it.
     */
    @After
    public void stopListening() {
        Logger.getLogger(BLIB.class.getName()).removeHandler(handler);
    }

    /**
     * The store type is one of the MIRStoreType byte constants, and these tests use DATABASE and
     * FILE.
     */
    private static MIRStoreConnection connection(byte storeType) {
        MIRStoreConnection connection = new MIRStoreConnection();
        connection.setStoreType(storeType);
        return connection;
    }

    private static MIRConnectionNamespace namespace(MIRStoreConnection connection, String name) {
        MIRConnectionNamespace namespace = new MIRConnectionNamespace();
        namespace.setName(name);
        namespace.addStoreConnection(connection);
        return namespace;
    }

    private static MIRClass table(MIRConnectionNamespace namespace, String name) {
        MIRClass table = new MIRClass();
        table.setName(name);
        table.addNamespace(namespace);
        return table;
    }

    private static MIRFeature column(MIRClass table, String name, int position) {
        MIRFeature column = new MIRFeature();
        column.setName(name);
        column.setPosition((short) position);
        column.addClassifier(table);
        return column;
    }

    /**
     * One source connection is merged into a target of the same store type. Namespace A exists
     * only in the source, while B exists on both sides and holds tables that do or do not match by
     * name.
     */
    @Test
    public void mergesStoreConnections() {
        MIRStoreConnection source = connection(MIRStoreType.DATABASE);
        MIRStoreConnection target = connection(MIRStoreType.DATABASE);
        MIRConnectionNamespace onlyInSource = namespace(source, "A");
        MIRConnectionNamespace sourceB = namespace(source, "B");
        MIRConnectionNamespace targetB = namespace(target, "B");
        MIRClass sourceTable = table(sourceB, "T1");
        MIRClass targetTable = table(targetB, "t1");
        MIRFeature newColumn = column(sourceTable, "NEW", 0);
        MIRClass movedTable = table(sourceB, "T2");
        MIRStoredProcedure imported = new MIRStoredProcedure();
        imported.addImportedByPackage(sourceB);
        MIRClass listed = new MIRClass();
        listed.addConnectionDataPackage(sourceB);
        MIRConnectionPackage onlyPackage = new MIRConnectionPackage();
        onlyPackage.addStoreConnection(source);

        assertTrue(MIRStoreConnectionSummarizer.mergeStoreConnections(source, target, CollationMode.CaseInsensitive));

        // A namespace with no counterpart moves to the target connection, but the matching B stays
        // on the source and only its content moves.
        assertSame(target, onlyInSource.getParent());
        assertSame(source, sourceB.getParent());
        // NEW goes into t1 because T1 matches it case-insensitively, while T2 has no counterpart
        // and moves as a whole into target B.
        assertSame(targetTable, newColumn.getParent());
        assertSame(targetB, movedTable.getParent());
        // The imported procedure and the listed class get linked to target B as well, and the
        // connection package moves to the target connection.
        assertTrue(targetB.getImportedNamespaceElements().contains(imported));
        assertTrue(targetB.getClassifiers().contains(listed));
        assertSame(target, onlyPackage.getParent());
        assertTrue(logged.isEmpty());
    }

    @Test
    public void refusesOtherStoreTypesAndMissingConnections() {
        MIRStoreConnection source = connection(MIRStoreType.DATABASE);
        MIRStoreConnection target = connection(MIRStoreType.FILE);
        MIRConnectionNamespace namespace = namespace(source, "A");

        // With DATABASE against FILE the merge is refused: it returns false, leaves the namespace
        // on the source and logs exactly one store type error with four parameters.
        assertFalse(MIRStoreConnectionSummarizer.mergeStoreConnections(source, target, CollationMode.CaseInsensitive));
        assertSame(source, namespace.getParent());
        assertEquals(1, logged.size());
        assertEquals(BLIB.ERR_MERGE_CONNECTION_STORE_TYPE.name(), logged.get(0).getMessage());
        assertEquals(4, logged.get(0).getParameters().length);

        // A null source is refused as well, and its log output is not checked.
        assertFalse(MIRStoreConnectionSummarizer.mergeStoreConnections(null, target, CollationMode.CaseInsensitive));
    }

    /**
     * Procedure P and table P share a name but not an element type. The procedure therefore stays
     * in the source namespace, and the first record logged is the type conflict warning.
     */
    @Test
    public void leavesElementsOfAnotherTypeWithWarning() {
        MIRConnectionNamespace source = namespace(connection(MIRStoreType.DATABASE), "A");
        MIRConnectionNamespace target = namespace(connection(MIRStoreType.DATABASE), "A");
        MIRStoredProcedure procedure = new MIRStoredProcedure();
        procedure.setName("P");
        procedure.addNamespace(source);
        table(target, "P");

        MIRStoreConnectionSummarizer.mergeConnectionDataPackage(source, target, CollationMode.CaseInsensitive);

        assertSame(source, procedure.getParent());
        assertEquals(BLIB.WRN_MERGE_NMELEMENTS_TYPE_CONFLICT.name(), logged.get(0).getMessage());
    }

    @Test
    public void caseSensitiveNamesDoNotMatchOtherCase() {
        MIRConnectionNamespace source = namespace(connection(MIRStoreType.DATABASE), "A");
        MIRConnectionNamespace target = namespace(connection(MIRStoreType.DATABASE), "A");
        MIRClass sourceTable = table(source, "T");
        // The expectation below holds with lineage option 4096 set on the source table.
        sourceTable.setLineageOption(4096);
        table(target, "t");

        MIRStoreConnectionSummarizer.mergeConnectionDataPackage(source, target, CollationMode.CaseInsensitive);

        // The source table ends up under the target namespace itself, even though target already
        // holds a table t.
        assertSame(target, sourceTable.getParent());
    }

    /**
     * In a DATABASE store the two ID columns pair by name. NEW shares position 1 with the target's
     * ID, and FREE at position 5 collides with nothing.
     */
    @Test
    public void mergesClassifierFeaturesByName() {
        MIRConnectionNamespace namespace = namespace(connection(MIRStoreType.DATABASE), "A");
        MIRClass source = table(namespace, "S");
        MIRClass target = table(namespace, "T");
        MIRFeature sourceId = column(source, "ID", 1);
        MIRFeature targetId = column(target, "ID", 1);
        MIRFeature clashing = column(source, "NEW", 1);
        MIRFeature free = column(source, "FREE", 5);
        MIRBaseType type = new MIRBaseType();
        sourceId.addType(type);

        MIRStoreConnectionSummarizer.mergeClassifier(source, target, CollationMode.CaseInsensitive);

        // The matched target feature takes over the source feature's type, while the matched
        // source feature itself stays with the source.
        assertSame(type, targetId.getType());
        assertSame(target, clashing.getClassifier());
        // The colliding feature moves with its position reset to 0, and the free one keeps
        // position 5.
        assertEquals(0, clashing.getPosition());
        assertSame(target, free.getClassifier());
        assertEquals(5, free.getPosition());
        assertSame(source, sourceId.getClassifier());
    }

    /**
     * In a FILE store, CODE and target ID both sit at position 1, and the type check below shows
     * they are paired even though their names differ.
     */
    @Test
    public void mergesClassifierFeaturesByPositionInFileStore() {
        MIRConnectionNamespace namespace = namespace(connection(MIRStoreType.FILE), "A");
        MIRClass source = table(namespace, "S");
        MIRClass target = table(namespace, "T");
        MIRFeature targetFirst = column(target, "ID", 1);
        MIRFeature sourceFirst = column(source, "CODE", 1);
        MIRFeature sourceSecond = column(source, "ID", 2);
        MIRBaseType type = new MIRBaseType();
        sourceFirst.addType(type);

        MIRStoreConnectionSummarizer.mergeClassifier(source, target, CollationMode.CaseInsensitive);

        assertSame(type, targetFirst.getType());
        // The source ID at position 2 moves to the target and gets physical name ID/1, while its
        // name equals that of the target's first column.
        assertSame(target, sourceSecond.getClassifier());
        assertEquals("ID/1", sourceSecond.getPhysicalName());
    }

    /**
     * Sets up every way a map can point at the source classifier or its ID feature: as owner and
     * destination, as source and control, and next to target already listed as a source.
     */
    @Test
    public void mergeRepointsClassifierAndFeatureMaps() {
        MIRConnectionNamespace namespace = namespace(connection(MIRStoreType.DATABASE), "A");
        MIRClass source = table(namespace, "S");
        MIRClass target = table(namespace, "T");
        MIRFeature sourceId = column(source, "ID", 1);
        MIRFeature targetId = column(target, "ID", 1);
        MIRFeature other = column(table(namespace, "O"), "X", 1);

        MIRClassifierMap owned = new MIRClassifierMap();
        owned.addClassifier(source);
        owned.addDestinationClassifier(source);
        MIRClassifierMap map = new MIRClassifierMap();
        map.addSourceClassifier(source);
        map.addControlClassifier(source);
        MIRClassifierMap sourcedByTarget = new MIRClassifierMap();
        sourcedByTarget.addSourceClassifier(target);
        sourcedByTarget.addControlClassifier(source);
        MIRFeatureMap featureMap = new MIRFeatureMap();
        featureMap.addClassifierMap(owned);
        featureMap.addDestinationFeature(sourceId);
        MIRFeatureMap sourcing = new MIRFeatureMap();
        sourcing.addSourceFeature(sourceId);
        sourcing.addControlFeature(sourceId);
        sourcing.addDestinationFeature(other);

        MIRStoreConnectionSummarizer.mergeClassifier(source, target, CollationMode.CaseInsensitive);

        // The owned classifier map moves to the target, which also becomes its destination.
        assertSame(owned, target.getClassifierMap());
        assertSame(target, owned.getDestinationClassifier());
        // Source and control links switch from source to target and source is dropped from both. A
        // map that already lists target as a source still gets target as its control.
        assertTrue(map.containsSourceClassifier(target) && map.containsControlClassifier(target));
        assertFalse(map.containsSourceClassifier(source) || map.containsControlClassifier(source));
        assertTrue(sourcedByTarget.containsControlClassifier(target));
        // Feature maps follow the matched feature: links to sourceId are replaced by links to
        // targetId.
        assertSame(targetId, featureMap.getDestinationFeature());
        assertTrue(sourcing.containsSourceFeature(targetId) && sourcing.containsControlFeature(targetId));
        assertFalse(sourcing.containsSourceFeature(sourceId));
    }
}
