/*
 * Hands each numbered event to every registered PlayerListener, in the order they were added.
 */
package player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player's listeners; each is called with every event and its number. */
public final class ListenerSet {
    /**
     * Copy-on-write lets listeners be added or removed while sendEvent iterates; a send sees the
     * list as it stood when it began.
     */
    public final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();

    public void sendEvent(int eventId, Object event) {
        for (PlayerListener listener : listeners) {
            listener.apply(eventId, event);
        }
    }
}
