package H1;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An immutable map that keeps its keys in insertion order. */
public final class f0_2 extends AbstractMap<Object, Object> {
    private final Map<Object, Object> entries;

    private f0_2(Map<Object, Object> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    /**
     * The map of the first {@code n} key/value pairs in {@code keysAndValues} (key, value, key,
     * value ...). The builder argument is not used.
     */
    public static f0_2 b(int n, Object[] keysAndValues, Object builder) {
        Map<Object, Object> entries = new LinkedHashMap<>();
        for (int index = 0; index < n; index++) {
            entries.put(keysAndValues[2 * index], keysAndValues[2 * index + 1]);
        }
        return new f0_2(entries);
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public KeySet keySet() {
        return new KeySet(I_2.j(entries.keySet()));
    }
}
