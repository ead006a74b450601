package analytics;

import playback.PlayerApi;

/** A player's analytics: the player it watches and the tracker of its period queue. */
public final class AnalyticsHub {
    public final PeriodQueueTracker queueTracker = new PeriodQueueTracker();
    public final PlayerApi player;

    public AnalyticsHub(PlayerApi player) {
        this.player = player;
    }
}
