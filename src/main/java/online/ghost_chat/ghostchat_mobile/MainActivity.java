/*
 * Sets up the native channels when the Flutter engine is configured. The BLE peripheral manager
 * brings its own method and event channels, while the Wi-Fi Direct session and the app icon get
 * channels created here on the engine's binary messenger. Each method channel goes through a
 * MultiCallHandler whose number is paired with its target, and each event channel stores the Dart
 * listener's sink in the target's eventSink field.
 */
package online.ghost_chat.ghostchat_mobile;

import app.ble.peripheral.BlePeripheralManager;
import app.channel.MultiCallHandler;
import app.host.WifiSession;

import channel.MethodBridge;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.List;
import java.util.function.Consumer;

/** The app's one activity: it joins the BLE peripheral, Wi-Fi Direct and icon channels. */
public class MainActivity extends FlutterActivity {
    /** The launcher activity-aliases of the manifest; the first is enabled at install. */
    public final List<String> iconAliases = List.of("IconPurple", "IconBlue", "IconGreen");

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        BlePeripheralManager ble = new BlePeripheralManager(this, flutterEngine);
        // Each target has its own MultiCallHandler number: 21 for BLE, 23 for Wi-Fi Direct, 22 for
        // the app icon.
        ble.methodChannel.setMethodCallHandler(new MultiCallHandler(21, ble));
        ble.eventChannel.setStreamHandler(sinkStore(sink -> ble.eventSink = sink));
        WifiSession wifi = new WifiSession(this);
        new MethodBridge(messenger, "ghostchat/wifi_direct").setMethodCallHandler(new MultiCallHandler(23, wifi));
        new EventChannel(messenger, "ghostchat/wifi_direct/events").setStreamHandler(sinkStore(sink -> wifi.eventSink = sink));
        // The activity itself is the target here, so the icon calls act on this activity.
        new MethodBridge(messenger, "ghostchat/app_icon").setMethodCallHandler(new MultiCallHandler(22, this));
    }

    /** A stream handler that stores the Dart side's sink while it listens and clears it after. */
    private static EventChannel.StreamHandler sinkStore(Consumer<EventChannel.EventSink> store) {
        return new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // Runs on every listen, replacing any sink stored earlier.
                store.accept(events);
            }

            @Override
            public void onCancel(Object arguments) {
                // Setting null on cancel keeps the target from holding a sink the Dart side has
                // closed.
                store.accept(null);
            }
        };
    }
}
