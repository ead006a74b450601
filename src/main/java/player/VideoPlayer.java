/*
 * Holds the state renderers share with the player: two listener collections, the analytics hub,
 * and the latest video size and format in h0 and T_3.
 */
package player;

import analytics.AnalyticsHub;
import app.util.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import media.Format;
import media.VideoSize;

/** The player as its renderers see it: video size and format, listeners and analytics. */
public final class VideoPlayer {
    /**
     * Copy-on-write, so render listeners may be added or removed while they are being iterated.
     */
    public final List<Callback> renderListeners = new CopyOnWriteArrayList<>();
    public final ListenerSet listeners = new ListenerSet();
    /** The analytics, shared with the period queue's player (core.PlayerImpl.analytics). */
    public final AnalyticsHub analytics;
    public VideoSize h0;
    public Format T_3;

    public VideoPlayer(AnalyticsHub analytics) {
        this.analytics = analytics;
    }
}
