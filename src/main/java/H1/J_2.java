package H1;

import java.util.Collection;
import java.util.Map;

/** An immutable map from each key to its list of values, in insertion order. */
public final class J_2 {
    /** Each key's values, as an {@link I_2}. */
    public final f0_2 l;

    public J_2(Map<?, ? extends Collection<?>> values) {
        Object[] keysAndValues = new Object[2 * values.size()];
        int index = 0;
        for (Map.Entry<?, ? extends Collection<?>> entry : values.entrySet()) {
            keysAndValues[index++] = entry.getKey();
            keysAndValues[index++] = I_2.j(entry.getValue());
        }
        l = f0_2.b(values.size(), keysAndValues, null);
    }

    /** The values of {@code key}; empty when it has none. */
    public I_2 g(Object key) {
        I_2 values = (I_2) l.get(key);
        return values == null ? a0_2.m : values;
    }
}
