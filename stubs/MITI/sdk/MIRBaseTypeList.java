// Stand-in for the host SDK's MIRBaseTypeList: data type names and their logical names.
package MITI.sdk;

public final class MIRBaseTypeList {
    // data type name, logical name; the first entry is the undefined type
    private static final String[][] TYPES = {
        {"SQL_UNDEFINED", "UNDEFINED"},
        {"SQL_ARRAY", "ARRAY"},
        {"SQL_CHAR", "CHAR"},
        {"SQL_VARCHAR", "VARCHAR"},
        {"SQL_INTEGER", "INTEGER"},
        {"SQL_DECIMAL", "DECIMAL"},
        {"SQL_DATE", "DATE"},
    };

    public static String getLogicalName(String dataTypeName) {
        return find(dataTypeName, 0)[1];
    }

    public static String getDataTypeName(String logicalName) {
        return find(logicalName, 1)[0];
    }

    private static String[] find(String name, int column) {
        for (String[] type : TYPES) {
            if (type[column].equalsIgnoreCase(name))
                return type;
        }
        return TYPES[0];
    }
}
