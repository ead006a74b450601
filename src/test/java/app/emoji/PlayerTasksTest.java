/*
 * queueUpdate runs TaskRunnable kind 2 to feed a new period queue and reading period into the
 * analytics tracker, then checks the tracker's queue, its playing, reading and current periods,
 * and the timeline stored for each period. releaseOffThread checks that AudioOutput.releaseTrack
 * releases tracks on a thread named "AudioTrackRelease" and runs each completion on the handler it
 * was given. Once nothing is left pending, the executor field ends null.
 */
package app.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.*;
import collections.FrozenListBuilder;
import core.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import sink.AudioOutput;
import source.PeriodId;

@RunWith(RobolectricTestRunner.class)
public class PlayerTasksTest {
    @Test
    public void queueUpdate() {
        PlayerImpl player = new PlayerImpl();
        Timeline first = player.timeline = new Timeline("a", "b");
        player.periodIndex = 1;
        PeriodId a = new PeriodId("a"), b = new PeriodId("b");
        var tracker = player.analytics.queueTracker;
        new TaskRunnable(player, new FrozenListBuilder<>().add(a).add(b), b, 2).run();
        // Each period is stored with the timeline current at the time, here the first one for both
        // a and b.
        assertEquals(List.of(List.of(a, b), a, b, b, Map.of(a, first, b, first)), state(tracker));
        Timeline second = player.timeline = new Timeline("a");
        player.periodIndex = 0;
        new TaskRunnable(player, new FrozenListBuilder<>(), null, 2).run();
        // An empty queue keeps the earlier periods; a's timeline moves to second, and b keeps
        // first because it is absent from the new timeline.
        assertEquals(List.of(List.of(), a, b, b, Map.of(a, second, b, first)), state(tracker));
        // A non-empty queue with a null reading period throws, and the reading period stays b.
        assertThrows(NullPointerException.class, new TaskRunnable(player, new FrozenListBuilder<>().add(a), null, 2)::run);
        assertSame(b, tracker.readingPeriod);
    }

    @Test
    public void releaseOffThread() throws Exception {
        // A Handler on a looper that has already quit.
        HandlerThread dead = new HandlerThread("dead");
        dead.start();
        Handler deadHandler = new Handler(dead.getLooper());
        dead.quit();
        dead.join();
        List<String> threads = new CopyOnWriteArrayList<>();
        ExecutorService executor;
        synchronized (AudioOutput.releaseLock) {
            AudioOutput.releaseTrack(track(threads), deadHandler, () -> threads.add("dead"));
            AudioOutput.releaseTrack(track(threads), new Handler(Looper.getMainLooper()), () -> threads.add(Thread.currentThread().getName()));
            // The executor is read in the same synchronized block as both release calls, before
            // the later assertion expects the field to be null.
            executor = AudioOutput.releaseExecutor;
        }
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Both tracks are released on "AudioTrackRelease", only the main-looper completion runs
        // (on the test thread), and the dead handler's completion never runs.
        assertEquals(List.of("AudioTrackRelease", "AudioTrackRelease", Thread.currentThread().getName()), threads);
        assertNull(AudioOutput.releaseExecutor);
        assertEquals(0, AudioOutput.pendingReleaseCount);
        // Android's MessageQueue logs a warning when a message is sent to a quit looper, so the
        // empty log shows that nothing was posted to the dead handler.
        assertTrue(ShadowLog.getLogsForTag("MessageQueue").isEmpty());
    }

    private static List<Object> state(analytics.PeriodQueueTracker t) {
        return List.of(t.queue, t.playingPeriod, t.readingPeriod, t.currentPeriod, t.timelines);
    }

    private static AudioTrack track(List<String> released) {
        return new AudioTrack(3, 44100, 4, 2, 4096, 1) {
            @Override
            public void release() {
                // Records the releasing thread before the real release runs.
                released.add(Thread.currentThread().getName());
                super.release();
            }
        };
    }
}
