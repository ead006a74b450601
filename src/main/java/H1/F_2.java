package H1;

import java.util.ArrayList;

/** Collects elements for an immutable list. */
public final class F_2 {
    private final ArrayList<Object> elements;

    public F_2(int expectedSize) {
        elements = new ArrayList<>(expectedSize);
    }

    public F_2 b(Object element) {
        elements.add(element);
        return this;
    }

    public a0_2 f() {
        return new a0_2(elements.toArray());
    }
}
