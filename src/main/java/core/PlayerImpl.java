/*
 * Adds to PlayerBase an AnalyticsHub created with this player as its source.
 */
package core;

import analytics.AnalyticsHub;

/** The player, with the analytics that watch it. */
public final class PlayerImpl extends PlayerBase {
    public final AnalyticsHub analytics = new AnalyticsHub(this);
}
