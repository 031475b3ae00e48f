// Stand-in for the host SDK's MIR_Object: the root of the model, ordered by creation.
package MITI.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class MIR_Object implements Comparable<MIR_Object> {
    private static long created;
    private final long order = created++;
    final List<Link<?>> links = new ArrayList<>();

    public short getElementType() {
        return MIRElementType.getElementType(getClass());
    }

    public boolean isSimilar(MIR_Object other) {
        return other != null && getElementType() == other.getElementType() && isSimilar(this, other, getElementType());
    }

    /**
     * Compares the attributes that the class of this element type holds, its own and inherited.
     * Links are not attributes.
     */
    public static boolean isSimilar(MIR_Object a, MIR_Object b, short elementType) {
        Class<?> level = MIRElementType.getClass(elementType);
        if (level == null || !level.isInstance(a) || !level.isInstance(b))
            return false;
        try {
            for (Class<?> c = level; c != MIR_Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.getType() == Link.class)
                        continue;
                    field.setAccessible(true);
                    if (!Objects.equals(field.get(a), field.get(b)))
                        return false;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Drops all of the object's links, on both sides.
     */
    public void delete() {
        for (Link<?> link : links)
            link.clear();
    }

    @Override
    public int compareTo(MIR_Object other) {
        return Long.compare(order, other.order);
    }
}
