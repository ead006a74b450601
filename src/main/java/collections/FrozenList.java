/*
 * Base type for unmodifiable lists; copyOf snapshots a collection's current items.
 */
package collections;

import java.util.AbstractList;
import java.util.Collection;

/** A list that cannot change after it is made. */
public abstract class FrozenList<E> extends AbstractList<E> {
    /** A frozen list of the items, in order. */
    public static <E> FrozenList<E> copyOf(Collection<? extends E> items) {
        // toArray returns a new array, so later changes to items do not show through.
        return new ArrayFrozenList<>(items.toArray());
    }
}
