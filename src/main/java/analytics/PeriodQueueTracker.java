/*
 * Tracks the player's media period queue plus its playing, reading and current periods, and
 * remembers which timeline each of them was last seen in. findCurrentPeriod matches the player's
 * current timeline period against the queue by period uid. updateTimelines rebuilds the
 * period-to-timeline map on each timeline change, so a period that drops out of the new timeline
 * keeps its previous one.
 */
package analytics;

import collections.FrozenList;
import collections.FrozenListBuilder;
import core.Timeline;
import playback.PeriodInfo;
import playback.PlayerApi;
import source.PeriodId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the player's queue of media periods and which of them plays, reads and is current. */
public final class PeriodQueueTracker {
    /**
     * Scratch PeriodInfo handed to findCurrentPeriod and filled in by timeline lookups.
     */
    public final PeriodInfo period = new PeriodInfo();
    public FrozenList<PeriodId> queue = new FrozenListBuilder<PeriodId>().build();
    public PeriodId playingPeriod;
    public PeriodId readingPeriod;
    public PeriodId currentPeriod;
    /** The timeline each tracked period was last found in. */
    public Map<PeriodId, Timeline> timelines = new HashMap<>();

    /**
     * The queued period of the player's current timeline period, or the playing period when the
     * queue is empty and it matches; null when none matches or the timeline is empty.
     */
    public static PeriodId findCurrentPeriod(PlayerApi player, FrozenList<PeriodId> queue, PeriodId playingPeriod, PeriodInfo period) {
        Timeline timeline = player.currentTimeline();
        if (timeline.periodUids.isEmpty()) {
            return null;
        }
        // Matching is by period uid only, so the first queued id with that uid wins even if
        // several share it.
        Object uid = timeline.getPeriod(player.currentPeriodIndex(), period).uid;
        for (PeriodId id : queue) {
            if (id.periodUid.equals(uid)) {
                return id;
            }
        }
        // With an empty queue, the playing period is the only candidate left.
        return queue.isEmpty() && playingPeriod != null && playingPeriod.periodUid.equals(uid) ? playingPeriod : null;
    }

    /** Maps each tracked period to the timeline, keeping its old one when the timeline lacks it. */
    public void updateTimelines(Timeline timeline) {
        List<PeriodId> ids = new ArrayList<>(queue);
        // The three single periods are added even when they are null or already queued; nulls are
        // skipped below, and duplicates only overwrite the same key.
        ids.add(playingPeriod);
        ids.add(readingPeriod);
        ids.add(currentPeriod);
        Map<PeriodId, Timeline> updated = new HashMap<>();
        for (PeriodId id : ids) {
            if (id == null) {
                continue;
            }
            if (timeline.periodUids.contains(id.periodUid)) {
                updated.put(id, timeline);
            } else if (timelines.containsKey(id)) {
                updated.put(id, timelines.get(id));
            }
        }
        // The whole map is replaced, so ids that are no longer tracked lose their entry.
        timelines = updated;
    }
}
