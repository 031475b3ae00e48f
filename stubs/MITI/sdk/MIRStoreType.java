// Stand-in for the host SDK's MIRStoreType: the kinds of store a connection reaches.
package MITI.sdk;

public final class MIRStoreType {
    public static final byte NONE = 0;
    public static final byte DATABASE = 1;
    // features of a file store are matched by position
    public static final byte FILE = 2;

    private static final String[] NAMES = {"None", "Database", "File"};

    public static String toString(byte storeType) {
        return storeType >= 0 && storeType < NAMES.length ? NAMES[storeType] : Byte.toString(storeType);
    }
}
