/*
 * Answers PlayerApi from two mutable fields: a timeline that starts empty, and the current period
 * index, 0 by default.
 */
package core;

import playback.PlayerApi;

/** A player's timeline and the index of the period it is in. */
public class PlayerBase implements PlayerApi {
    public Timeline timeline = new Timeline();
    public int periodIndex;

    @Override
    public Timeline currentTimeline() {
        return timeline;
    }

    @Override
    public int currentPeriodIndex() {
        return periodIndex;
    }
}
