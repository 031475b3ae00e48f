// Stand-in for the host SDK's MITI.expression.analyzer.MIRExpressionAnalyzerHelper: name lookup.
package MITI.expression.analyzer;

import MITI.expression.analyzer.engine.CollationMode;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MIRExpressionAnalyzerHelper {
    /**
     * Every item whose physical name (its name where it has none) equals the key, in collection
     * order. Case is ignored unless caseSensitive is set or the mode is CaseSensitive.
     */
    public static <T extends MIRObject> List<T> getItems(String key, boolean caseSensitive, Collection<T> items, CollationMode mode) {
        boolean exact = caseSensitive || mode == CollationMode.CaseSensitive;
        List<T> found = new ArrayList<>();
        for (T item : items) {
            String name = item.getPhysicalName().isEmpty() ? item.getName() : item.getPhysicalName();
            if (exact ? name.equals(key) : name.equalsIgnoreCase(key)) {
                found.add(item);
            }
        }
        return found;
    }

    public static MIRObject getItem(String key, boolean caseSensitive, Collection<? extends MIRObject> items, CollationMode mode) {
        List<? extends MIRObject> found = getItems(key, caseSensitive, items, mode);
        return found.isEmpty() ? null : found.get(0);
    }
}
