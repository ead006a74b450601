package b0;

/** Told each analytics event with its time and number. */
public interface AnalyticsListener {
    void onEvent(a_2 eventTime, int eventId, Object event);
}
