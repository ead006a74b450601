package H1;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.RandomAccess;

/** An immutable list. */
public abstract class I_2 extends AbstractList<Object> implements RandomAccess {
    /** An iterator over no elements. */
    public static final G_2 j = new G_2(Collections.emptyList());

    /** The elements of {@code c} as an immutable list; an immutable list is returned as is. */
    public static I_2 j(Collection<?> c) {
        return c instanceof I_2 ? (I_2) c : new a0_2(c.toArray());
    }
}
