package A;

import app.util.Callback;

/** Calls listeners with an event. */
public final class c_2 {
    private c_2() {}

    public static void z(Iterable<Callback> listeners, Object event) {
        for (Callback listener : listeners) {
            listener.apply(event);
        }
    }
}
