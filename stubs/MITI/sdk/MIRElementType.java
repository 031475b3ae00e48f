// Stand-in for the host SDK's MIRElementType: the element type number of each model class.
package MITI.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MIRElementType {
    public static final short BASE_TYPE = 4;
    public static final short DERIVED_TYPE = 5;
    public static final short ALIAS_TYPE = 6;
    public static final short STORE_CONNECTION = 10;
    public static final short CONNECTION_NAMESPACE = 11;
    public static final short CONNECTION_PACKAGE = 12;
    public static final short CLASS = 13;
    public static final short STORED_PROCEDURE = 14;
    public static final short FEATURE = 15;
    public static final short CLASSIFIER_MAP = 16;
    public static final short FEATURE_MAP = 17;
    public static final short IDENTITY = 18;
    public static final short BUSINESS_RULE = 19;
    public static final short ARGUMENT = 20;
    public static final short OPERATION = 21;
    public static final short TYPE = 50;
    public static final short CLASS_TYPE = 66;

    private static final Map<Short, Class<? extends MIR_Object>> CLASSES = new LinkedHashMap<>();

    static {
        CLASSES.put(BASE_TYPE, MIRBaseType.class);
        CLASSES.put(DERIVED_TYPE, MIRDerivedType.class);
        CLASSES.put(ALIAS_TYPE, MIRAliasType.class);
        CLASSES.put(STORE_CONNECTION, MIRStoreConnection.class);
        CLASSES.put(CONNECTION_NAMESPACE, MIRConnectionNamespace.class);
        CLASSES.put(CONNECTION_PACKAGE, MIRConnectionPackage.class);
        CLASSES.put(CLASS, MIRClass.class);
        CLASSES.put(STORED_PROCEDURE, MIRStoredProcedure.class);
        CLASSES.put(FEATURE, MIRFeature.class);
        CLASSES.put(CLASSIFIER_MAP, MIRClassifierMap.class);
        CLASSES.put(FEATURE_MAP, MIRFeatureMap.class);
        CLASSES.put(IDENTITY, MIRIdentity.class);
        CLASSES.put(BUSINESS_RULE, MIRBusinessRule.class);
        CLASSES.put(ARGUMENT, MIRArgument.class);
        CLASSES.put(OPERATION, MIROperation.class);
        CLASSES.put(TYPE, MIRType.class);
        CLASSES.put(CLASS_TYPE, MIRClassType.class);
    }

    public static String getName(short elementType) {
        Class<?> c = CLASSES.get(elementType);
        return c == null ? "" : c.getSimpleName();
    }

    static Class<? extends MIR_Object> getClass(short elementType) {
        return CLASSES.get(elementType);
    }

    static short getElementType(Class<?> c) {
        for (Map.Entry<Short, Class<? extends MIR_Object>> entry : CLASSES.entrySet()) {
            if (entry.getValue() == c)
                return entry.getKey();
        }
        return 0;
    }
}
