/*
 * Static helper that calls every Callback of an iterable with the same event, in iteration order.
 */
package player;

import app.util.Callback;

/** Calls listeners with an event. */
public final class Listeners {
    private Listeners() {}

    public static void callAll(Iterable<Callback> listeners, Object event) {
        for (Callback listener : listeners) {
            listener.apply(event);
        }
    }
}
