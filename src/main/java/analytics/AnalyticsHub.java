/*
 * Builds event times from the elapsed-realtime clock and a media period, and fans each analytics
 * event out to every registered listener. The queue tracker supplies the reading period for
 * readingEventTime. Callers build an EventTime first, then pass it to sendEvent with an event id
 * and payload.
 */
package analytics;

import android.os.SystemClock;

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
    /**
     * Copy-on-write, so listeners can be added or removed while sendEvent is iterating; each send
     * walks a snapshot.
     */
    public final List<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    public AnalyticsHub(PlayerApi player) {
        this.player = player;
    }

    /** The event time now, in the reading period. */
    public EventTime readingEventTime() {
        // readingPeriod may be null, which gives an EventTime with no period.
        return eventTime(queueTracker.readingPeriod);
    }

    /** The event time now, in the period. */
    public EventTime eventTime(PeriodId periodId) {
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes.
        return new EventTime(SystemClock.elapsedRealtime(), periodId);
    }

    public void sendEvent(EventTime eventTime, int eventId, Object event) {
        for (AnalyticsListener listener : listeners) {
            listener.onEvent(eventTime, eventId, event);
        }
    }
}
