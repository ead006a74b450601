/*
 * Covers small channel and view tasks: TaskRunnable kind 1 invokes a method over the plugin's
 * channel, and kind 8 names a view record and registers a handle. It also covers MultiCallHandler
 * relaying a key-event reply into a Completer and filtering views by class, plus trace-name
 * truncation. Each test builds its own objects, so the tests share no state and need no order.
 */
package app.emoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.channel.MultiCallHandler;
import app.model.Completer;
import app.trace.TraceUtils;

import channel.MethodBridge;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTrace;

import plugin.ChannelPlugin;

import io.flutter.plugin.common.BinaryMessenger;

import views.ViewCallbackHolder;
import views.ViewController;
import views.ViewEntry;
import views.ViewHandle;
import views.ViewOwner;
import views.ViewRecord;
import views.ViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class ChannelTasksTest {
    @Test
    public void invokeReachesDartOnlyOnAnOpenChannel() {
        BinaryMessenger messenger = new BinaryMessenger();
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("id", 7);
        ChannelPlugin plugin = new ChannelPlugin(new MethodBridge(messenger, "plugin"));
        new TaskRunnable(plugin, "ping", arguments, 1).run();
        // The messenger records each outgoing call as channel name, method and arguments.
        assertArrayEquals(new Object[] {"plugin", "ping", arguments}, messenger.sentToDart.get(0));

        // With methodChannel cleared, run logs under "ChannelPlugin" instead of sending, so the
        // count stays at 1.
        plugin.methodChannel = null;
        new TaskRunnable(plugin, "pong", arguments, 1).run();
        assertEquals(1, messenger.sentToDart.size());
        assertEquals("invokeMethodUIThread: tried to call method on closed channel: pong",
                ShadowLog.getLogsForTag("ChannelPlugin").get(0).msg);
    }

    @Test
    public void viewTaskNamesRegistersAndRefreshes() {
        View host = new View(RuntimeEnvironment.getApplication());
        ViewController controller = new ViewController(new ViewRegistry(), host);
        ViewRecord record = new ViewRecord(controller);
        ViewCallbackHolder holder = new ViewCallbackHolder(new ViewOwner(record));

        // A null handle still renames the record and invalidates the host view, but it registers
        // nothing and leaves the controller clean.
        new TaskRunnable(holder, "first", new ViewEntry(3, null), 8).run();
        assertEquals("first", record.name);
        assertEquals(0, controller.registry.state.entries.size());
        assertFalse(controller.dirty);
        assertTrue(shadowOf(host).wasInvalidated());

        ViewHandle handle = new ViewHandle(host);
        // With a handle, the entry is stored under key 3 and the controller is marked dirty.
        new TaskRunnable(holder, "second", new ViewEntry(3, handle), 8).run();
        assertEquals("second", record.name);
        assertSame(handle, controller.registry.state.entries.get(3));
        assertTrue(controller.dirty);
    }

    /**
     * The outer handler wraps the inner one, which holds the completer; get() returns the boolean
     * that the reply produced.
     */
    private static boolean reply(Object handled) throws Exception {
        Completer completer = new Completer();
        new MultiCallHandler(0, new MultiCallHandler(0, completer)).onResult(handled);
        return completer.get();
    }

    @Test
    public void keyEventReplyCompletesTheWaitingCaller() throws Exception {
        // Only a JSON object whose "handled" is the boolean true gives true; null, a missing field
        // or the string "yes" all give false.
        assertTrue(reply(new JSONObject("{\"handled\":true}")));
        assertFalse(reply(null));
        assertFalse(reply(new JSONObject("{}")));
        assertFalse(reply(new JSONObject("{\"handled\":\"yes\"}")));
    }

    @Test
    public void viewFilterMatchesInstancesOfAnyClass() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        // Matching is an instance check against any listed class: a Button is a View, a TextView
        // is not a Button, and an empty array matches nothing.
        assertTrue(new MultiCallHandler(0, new Class<?>[] {View.class}).matches(button));
        assertFalse(new MultiCallHandler(0, new Class<?>[] {Button.class}).matches(new TextView(RuntimeEnvironment.getApplication())));
        assertFalse(new MultiCallHandler(0, new Class<?>[0]).matches(button));
    }

    @Test
    public void traceNamesAreCutAt124() {
        String name123 = "n".repeat(123);
        // Names of up to 123 characters pass unchanged.
        assertEquals(name123, TraceUtils.truncateTraceName(name123));
        // A 124-character name already gets "..." appended, so the result is 127 characters long.
        assertEquals("n".repeat(124) + "...", TraceUtils.truncateTraceName("n".repeat(124)));
        // beginTrace truncates the same way before it opens the section.
        TraceUtils.beginTrace("n".repeat(130));
        assertEquals("n".repeat(124) + "...", ShadowTrace.getCurrentSections().peekLast());
    }
}
