/*
 * Starts MainActivity under Robolectric with the given runtime permissions granted, and subscribes
 * to every event stream the activity registered. Every event the app emits is then recorded in one
 * list. call sends a method call to a channel's handler, takes whatever reply came back
 * synchronously, and then settles the main looper so that posted work and its events land before
 * the test checks them. payload exposes the object a MultiCallHandler holds, so tests can inspect
 * or steer the state behind a channel.
 */
package online.ghost_chat.ghostchat_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.channel.MultiCallHandler;
import app.plugin.MethodCall;
import app.plugin.MethodCallHandler;
import app.plugin.MethodCallResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.flutter.plugin.common.BinaryMessenger;

/** Test helper: the app started as the Dart side starts it, with every event recorded. */
public final class App {
    public final MainActivity activity;
    public final BinaryMessenger messenger;
    /**
     * Events from all streams share this list in arrival order, so tests pick them by index; every
     * event must be a Map or the sink's cast throws.
     */
    public final List<Map> events = new ArrayList<>();

    public App(String... grantedPermissions) {
        // Grants are made before the activity is built, so they are already in place while setup
        // runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grantedPermissions);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.flutterEngine.getDartExecutor().getBinaryMessenger();
        // Only the stream handlers registered during setup are subscribed here; each is started
        // with null arguments.
        messenger.streamHandlers.values().forEach(handler -> handler.onListen(null, event -> events.add((Map) event)));
    }

    public static App withBluetooth() {
        return new App("android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT");
    }

    /**
     * Throws ClassCastException if the channel's handler is not a MultiCallHandler.
     */
    public Object payload(String channel) {
        return ((MultiCallHandler) messenger.methodHandlers.get(channel)).payload;
    }

    public Object call(String channel, String method, Map<String, Object> arguments) {
        // The reply is read as soon as onMethodCall returns, so a handler that answers later, from
        // another thread or a posted task, yields null here even after settling.
        Object reply = reply(messenger.methodHandlers.get(channel), method, arguments);
        settle();
        return reply;
    }

    /** The reply: the success value, "error CODE MESSAGE" or "not-implemented". */
    public static Object reply(MethodCallHandler handler, String method, Map<String, Object> arguments) {
        // One-slot array so the anonymous result can store the reply; it stays null if no result
        // method is called in time.
        Object[] reply = new Object[1];
        handler.onMethodCall(new MethodCall(method, arguments), new MethodCallResult() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = "error " + code + " " + message;
            }

            @Override
            public void notImplemented() {
                reply[0] = "not-implemented";
            }
        });
        return reply[0];
    }

    /** Lets background work finish and runs what it posted to the main thread. */
    public static void settle() {
        // Fifteen rounds of a 40 ms sleep followed by draining the main looper give background
        // threads about 600 ms. Work they post after the last idle is not run.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
