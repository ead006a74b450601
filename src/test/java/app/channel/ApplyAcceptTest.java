/*
 * Checks how MultiCallHandler dispatches on its kind code. apply feeds kinds 7 to 12 to a Proxy
 * listener that records each method name plus its first argument, then applies four handlers in
 * turn to one Sink and checks the fields that result. accept covers kind 4, which buffers frames
 * as data URLs, and kind 3, which forwards a frame to a read listener.
 */
package app.channel;

import static org.junit.Assert.*;

import app.data.*;
import app.host.*;
import app.load.Payload;
import app.model.*;
import app.sink.Sink;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyAcceptTest {
    @Test
    public void apply() {
        List<Object> got = new ArrayList<>();
        // The proxy records every interface call as name plus first argument, so no concrete
        // Listener is needed, and the order of got is the call order.
        var listener = (Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Listener.class}, (proxy, method, args) -> got.add(method.getName() + args[0]));
        PluginHost host = new PluginHost();
        host.settings = new Config();
        Object[] p = {new Config(), new Info(), new app.stats.Stats(), new ChannelPlugin(host), new Event(), List.of(1)};
        // p[kind - 7] pairs kind 7 with p[0] through kind 12 with p[5].
        for (int kind = 7; kind <= 12; kind++) {
            new MultiCallHandler(kind, p[kind - 7]).apply(listener);
        }
        // Kind 10, given the plugin, reports host.settings through onConfig rather than the plugin
        // itself.
        assertEquals(List.of("onConfig" + p[0], "onInfo" + p[1], "onStats" + p[2], "onConfig" + host.settings,
                "onEvent" + p[4], "onItems" + p[5]), got);
        Sink sink = new Sink();
        sink.offsetX = 1;
        Options options = new Options();
        Payload payload = new Payload(new byte[] {7});
        new MultiCallHandler(null, options, 14).apply(sink);
        // offsetX goes from 1 to 4, so the x offset is added to the current value, while offsetY
        // ends at -4.
        new MultiCallHandler(15, new Offsets(3, -4)).apply(sink);
        new MultiCallHandler(null, null, payload, null, false).apply(sink);
        // sink.options still equals the first Options afterwards, so this call does not replace
        // it.
        new MultiCallHandler(null, new Options(), 5L).apply(sink);
        assertEquals(List.of(options, 4, -4, payload.data), List.of(sink.options, sink.offsetX, sink.offsetY, sink.data));
    }

    @Test
    public void accept() {
        List<TimedFrame> out = new ArrayList<>();
        Buffer buffer = new Buffer(2000, out::add), open = new Buffer(-9223372036854775807L, out::add);
        new MultiCallHandler(4, buffer).accept(new Frame(10, 1999, "hi".getBytes(), "image/jpeg"));
        new MultiCallHandler(4, buffer).accept(new Frame(20, 2000, new byte[] {1}, "audio/raw"));
        new MultiCallHandler(4, open).accept(new Frame(30, 0, new byte[0], "text/plain"));
        TimedFrame kept = buffer.frames.get(0);
        assertEquals(List.of(10L, "data:image/jpeg;base64,aGk="), List.of(kept.timestampUs, kept.encoded));
        // The 1999 frame stays in buffer.frames without reaching out, while the 2000 frame and the
        // open buffer's frame are both passed on.
        assertEquals(List.of(buffer.frames.get(1), open.frames.get(0)), out);
        List<Frame> read = new ArrayList<>();
        Frame frame = new Frame(1, 1, new byte[0], "image/png");
        // Kind 3 hands the same Frame object to the listener unchanged.
        new MultiCallHandler(3, (app.io.ReadListener) read::add).accept(frame);
        assertEquals(List.of(frame), read);
    }
}
