package H1;

/** An immutable list backed by an array. */
public final class a0_2 extends I_2 {
    public static final a0_2 m = new a0_2(new Object[0]);

    private final Object[] elements;

    a0_2(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
