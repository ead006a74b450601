/*
 * Callback receiving each player event together with its numeric event id.
 */
package player;

/** Told each player event with its number. */
public interface PlayerListener {
    void apply(int eventId, Object event);
}
