// Stand-in for the host SDK's MIRModel: holds the model's types in creation order.
package MITI.sdk;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class MIRModel {
    private final TreeSet<MIRType> types = new TreeSet<>();

    public boolean addType(MIRType type) {
        return type != null && types.add(type);
    }

    public boolean removeType(MIRType type) {
        return types.remove(type);
    }

    /**
     * The first type with this name, or the first type when name is null.
     */
    public MIRType getType(String name) {
        for (MIRType type : types) {
            if (name == null || name.equals(type.getName()))
                return type;
        }
        return null;
    }

    public SortedSet<MIRType> getTypes() {
        return Collections.unmodifiableSortedSet(types);
    }

    public Iterator<MIRType> getTypeIterator() {
        return getTypes().iterator();
    }
}
