// Stand-in for the host SDK's link storage: one end of a two-sided link between model objects.
package MITI.sdk;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;

@SuppressWarnings("unchecked")
final class Link<T extends MIRObject> {
    private final MIRObject owner;
    private final boolean many;
    private final Function<T, Link<?>> opposite;
    final TreeSet<MIRObject> items = new TreeSet<>();

    /**
     * @param opposite gives the other end of the link on a linked object
     */
    Link(MIRObject owner, boolean many, Function<T, Link<?>> opposite) {
        this.owner = owner;
        this.many = many;
        this.opposite = opposite;
        owner.links.add(this);
    }

    private boolean isFull() {
        return !many && !items.isEmpty();
    }

    /**
     * Links both ends, unless the item is already linked or either end is one-valued and set.
     */
    boolean add(T item) {
        if (item == null || items.contains(item) || isFull() || opposite.apply(item).isFull())
            return false;
        items.add(item);
        opposite.apply(item).items.add(owner);
        return true;
    }

    boolean remove(MIRObject item) {
        if (item == null || !items.remove(item))
            return false;
        opposite.apply((T) item).items.remove(owner);
        return true;
    }

    void clear() {
        while (!items.isEmpty())
            remove(items.first());
    }

    /**
     * The first linked item with this name, or the first linked item when name is null.
     */
    T get(String name) {
        for (MIRObject item : items) {
            if (name == null || name.equals(item.getName()))
                return (T) item;
        }
        return null;
    }

    T get() {
        return get(null);
    }

    boolean contains(T item) {
        return items.contains(item);
    }

    int size() {
        return items.size();
    }

    SortedSet<T> view() {
        return (SortedSet<T>) (SortedSet<?>) Collections.unmodifiableSortedSet(items);
    }
}
