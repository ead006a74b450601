/*
 * Callback interface that receives every event AnalyticsHub.sendEvent fans out.
 */
package analytics;

/** Told each analytics event with its time and number. */
public interface AnalyticsListener {
    void onEvent(EventTime eventTime, int eventId, Object event);
}
