/*
 * Two getters exposing the current timeline and the index of the current period within it.
 */
package playback;

import core.Timeline;

/** What the analytics read from the player. */
public interface PlayerApi {
    Timeline currentTimeline();

    int currentPeriodIndex();
}
