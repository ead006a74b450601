package H1;

import java.util.AbstractSet;

/** The immutable key set of an {@link f0_2}, in key order. */
public final class KeySet extends AbstractSet<Object> {
    private final I_2 keys;

    KeySet(I_2 keys) {
        this.keys = keys;
    }

    public G_2 g_4() {
        return new G_2(keys);
    }

    @Override
    public G_2 iterator() {
        return g_4();
    }

    @Override
    public int size() {
        return keys.size();
    }
}
