/*
 * Keeps a reference to the VideoPlayer whose renderer events it receives.
 */
package player;

/** The player's listener for its renderers' events. */
public final class ComponentListener {
    public final VideoPlayer player;

    public ComponentListener(VideoPlayer player) {
        this.player = player;
    }
}
