/*
 * Wraps an Object array as a read-only list; AbstractList supplies everything but get and size,
 * and its inherited mutators throw UnsupportedOperationException.
 */
package collections;

/** A FrozenList over an array that nothing else holds. */
public final class ArrayFrozenList<E> extends FrozenList<E> {
    private final Object[] items;

    ArrayFrozenList(Object[] items) {
        this.items = items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
