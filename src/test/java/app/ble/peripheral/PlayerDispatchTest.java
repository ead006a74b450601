/*
 * Checks that DispatchRunnable hands each kind's value to the right receiver. Kinds 5 to 8 reach
 * plain callbacks, and kinds 9 to 12 go through a VideoEventHandler into a VideoPlayer's listeners
 * and analytics. Every receiver appends to the shared got list, so the tests assert its order and
 * contents.
 */
package app.ble.peripheral;

import static org.junit.Assert.*;

import player.*;
import android.graphics.Typeface;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import analytics.DecoderEvent;
import analytics.InputFormatEvent;
import fonts.TypefaceCallback;
import media.Format;
import media.ValueConsumer;
import media.VideoSize;
import source.ContinueLoadingCallback;
import source.SequenceableLoader;
import tasks.KindHolder;
import video.VideoEventHandler;
import video.VideoOutput;

@RunWith(RobolectricTestRunner.class)
public class PlayerDispatchTest {
    private final List<Object> got = new ArrayList<>();

    private static void run(int kind, Object first, Object second) {
        new DispatchRunnable(kind, first, second).run();
    }

    @Test
    public void valuesReachReceivers() {
        SequenceableLoader loader = new SequenceableLoader() {};
        VideoSize size = new VideoSize(640, 480);
        run(5, (ValueConsumer<Object>) got::add, "value");
        run(6, (ContinueLoadingCallback) got::add, loader);
        run(7, (TypefaceCallback) got::add, Typeface.DEFAULT);
        // For kind 8 the size comes with a KindHolder whose second slot is the VideoOutput.
        run(8, new KindHolder(0, null, new VideoOutput(got::add)), size);
        assertEquals(List.of("value", loader, Typeface.DEFAULT, size), got);
    }

    @Test
    public void playerEvents() {
        core.PlayerImpl queuePlayer = new core.PlayerImpl();
        queuePlayer.timeline = new core.Timeline("x", "y");
        VideoPlayer player = new VideoPlayer(queuePlayer.analytics);
        var listener = new VideoEventHandler(new ComponentListener(player));
        source.PeriodId playing = new source.PeriodId("x"), reading = new source.PeriodId("y");
        // Run with the playing and reading period ids before any event; the analytics entries
        // below are expected to carry them.
        new app.emoji.TaskRunnable(queuePlayer, new collections.FrozenListBuilder<>().add(playing).add(reading), reading, 2).run();
        player.renderListeners.add(got::add);
        player.listeners.listeners.add((id, event) -> got.add(List.of(id, ((VideoSizeChangedEvent) event).size)));
        player.analytics.listeners.add((time, id, event) -> got.add(List.of(time.periodId, id, event)));
        RendererReport value = new RendererReport();
        VideoSize size = new VideoSize(1280, 720);
        Format format = new Format("video/avc");
        // Kind 9 is expected to reach the render listeners, kind 10 the player listeners with id
        // 25, and kinds 11 and 12 the analytics listeners.
        run(9, listener, value);
        run(10, listener, size);
        run(11, listener, format);
        assertEquals(List.of(size, format), List.of(player.h0, player.T_3));
        DecoderCounters counters = new DecoderCounters();
        run(12, listener, counters);
        assertNull(player.T_3);
        // got should hold four entries: the report, [25, size], the format event [reading, 1017,
        // kind 24] and the disabled event [playing, 1020, with the counters and kind 15].
        List<?> changed = (List<?>) got.get(2), disabled = (List<?>) got.get(3);
        DecoderEvent event = (DecoderEvent) disabled.get(2);
        assertEquals(List.of(value, List.of(25, size), reading, 1017, 24, playing, 1020, playing, counters, 15, 4),
                List.of(got.get(0), got.get(1), changed.get(0), changed.get(1), ((InputFormatEvent) changed.get(2)).kind,
                        disabled.get(0), disabled.get(1), event.eventTime.periodId, event.counters, event.kind, got.size()));
    }
}
