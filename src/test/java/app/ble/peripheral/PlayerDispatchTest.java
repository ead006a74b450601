package app.ble.peripheral;

import static org.junit.Assert.*;

import a0.*;
import android.graphics.Typeface;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerDispatchTest {
    private final List<Object> got = new ArrayList<>();

    private static void run(int kind, Object first, Object second) {
        new DispatchRunnable(kind, first, second).run();
    }

    @Test
    public void valuesReachReceivers() {
        y0.A_2 loader = new y0.A_2() {};
        T.g0_2 size = new T.g0_2(640, 480);
        run(5, (W.g_2<Object>) got::add, "value");
        run(6, (q0.d0_2) got::add, loader);
        run(7, (S0.g_2) got::add, Typeface.DEFAULT);
        run(8, new j0.w_2(0, null, new w0.d(got::add)), size);
        assertEquals(List.of("value", loader, Typeface.DEFAULT, size), got);
    }

    @Test
    public void playerEvents() {
        core.PlayerImpl queuePlayer = new core.PlayerImpl();
        queuePlayer.timeline = new core.Timeline("x", "y");
        G_2 player = new G_2(queuePlayer.analytics);
        var listener = new c0.p_2(new B_2(player));
        source.PeriodId playing = new source.PeriodId("x"), reading = new source.PeriodId("y");
        new app.emoji.TaskRunnable(queuePlayer, new collections.FrozenListBuilder<>().add(playing).add(reading), reading, 2).run();
        player.H.add(got::add);
        player.n.listeners.add((id, event) -> got.add(List.of(id, ((A_2) event).size)));
        player.t.listeners.add((time, id, event) -> got.add(List.of(time.periodId, id, event)));
        c_2 value = new c_2();
        T.g0_2 size = new T.g0_2(1280, 720);
        T.p_2 format = new T.p_2("video/avc");
        run(9, listener, value);
        run(10, listener, size);
        run(11, listener, format);
        assertEquals(List.of(size, format), List.of(player.h0, player.T_3));
        d counters = new d();
        run(12, listener, counters);
        assertNull(player.T_3);
        List<?> changed = (List<?>) got.get(2), disabled = (List<?>) got.get(3);
        D0.a_2 event = (D0.a_2) disabled.get(2);
        assertEquals(List.of(value, List.of(25, size), reading, 1017, 24, playing, 1020, playing, counters, 15, 4),
                List.of(got.get(0), got.get(1), changed.get(0), changed.get(1), ((b0.b_2) changed.get(2)).kind,
                        disabled.get(0), disabled.get(1), event.eventTime.periodId, event.counters, event.kind, got.size()));
    }
}
