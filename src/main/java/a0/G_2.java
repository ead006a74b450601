package a0;

import analytics.AnalyticsHub;
import app.util.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player as its renderers see it: video size and format, listeners and analytics. */
public final class G_2 {
    public final List<Callback> H = new CopyOnWriteArrayList<>();
    public final ListenerSet n = new ListenerSet();
    /** The analytics, shared with the period queue's player (core.PlayerImpl.analytics). */
    public final AnalyticsHub t;
    public T.g0_2 h0;
    public T.p_2 T_3;

    public G_2(AnalyticsHub t) {
        this.t = t;
    }
}
