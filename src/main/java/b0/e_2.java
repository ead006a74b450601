package b0;

import android.os.SystemClock;

import q0.J_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Collects player events and sends each, with its event time, to the analytics listeners. */
public final class e_2 {
    public final PeriodTracker l = new PeriodTracker();
    public final List<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    /** The event time now, in the reading period. */
    public a_2 M() {
        return K(l.readingPeriod);
    }

    /** The event time now, in the period. */
    public a_2 K(J_2 periodId) {
        return new a_2(SystemClock.elapsedRealtime(), periodId);
    }

    public void N(a_2 eventTime, int eventId, Object event) {
        for (AnalyticsListener listener : listeners) {
            listener.onEvent(eventTime, eventId, event);
        }
    }
}
