/*
 * Accumulates items in an ArrayList and copies them into a new ArrayFrozenList on build, so adding
 * after build leaves earlier results unchanged.
 */
package collections;

import java.util.ArrayList;

/** Collects items, in order, for a FrozenList. */
public final class FrozenListBuilder<E> {
    private final ArrayList<Object> items = new ArrayList<>();

    public FrozenListBuilder<E> add(E item) {
        items.add(item);
        return this;
    }

    public ArrayFrozenList<E> build() {
        return new ArrayFrozenList<>(items.toArray());
    }
}
