package analytics;

import android.os.SystemClock;

import b0.AnalyticsListener;
import b0.a_2;
import playback.PlayerApi;
import source.PeriodId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player's analytics: the player it watches and the tracker of its period queue. It collects
 * player events and sends each, with its event time, to the analytics listeners.
 */
public final class AnalyticsHub {
    public final PeriodQueueTracker queueTracker = new PeriodQueueTracker();
    public final PlayerApi player;
    public final List<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    public AnalyticsHub(PlayerApi player) {
        this.player = player;
    }

    /** The event time now, in the reading period. */
    public a_2 M() {
        return K(queueTracker.readingPeriod);
    }

    /** The event time now, in the period. */
    public a_2 K(PeriodId periodId) {
        return new a_2(SystemClock.elapsedRealtime(), periodId);
    }

    public void N(a_2 eventTime, int eventId, Object event) {
        for (AnalyticsListener listener : listeners) {
            listener.onEvent(eventTime, eventId, event);
        }
    }
}
