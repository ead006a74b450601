/*
 * Holds the ComponentListener that dispatch tasks use as the target for renderer events.
 */
package video;

import player.ComponentListener;

/** Hands a video renderer's events to the player's component listener. */
public final class VideoEventHandler {
    public final ComponentListener listener;

    public VideoEventHandler(ComponentListener listener) {
        this.listener = listener;
    }
}
