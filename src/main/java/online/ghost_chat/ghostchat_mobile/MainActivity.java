package online.ghost_chat.ghostchat_mobile;

import app.ble.peripheral.BlePeripheralManager;
import app.channel.MultiCallHandler;
import app.host.WifiSession;

import channel.MethodBridge;

import io.flutter.embedding.android.FlutterActivity;

import java.util.List;

import r2.Messenger;

import z2.StreamHandler;
import z2.h;
import z2.j_2;

/** The app's one activity: it joins the BLE peripheral, Wi-Fi Direct and icon channels. */
public class MainActivity extends FlutterActivity {
    /** The launcher activity-aliases of the manifest; the first is enabled at install. */
    public final List<String> iconAliases = List.of("IconPurple", "IconBlue", "IconGreen");

    @Override
    public void configureFlutterEngine(q2.b_2 flutterEngine) {
        Messenger messenger = flutterEngine.c.m;
        BlePeripheralManager ble = new BlePeripheralManager(this, flutterEngine);
        ble.methodChannel.setMethodCallHandler(new MultiCallHandler(21, ble));
        ble.eventChannel.setStreamHandler(new StreamHandler() {
            @Override
            public void onListen(Object arguments, h events) {
                ble.eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                ble.eventSink = null;
            }
        });
        WifiSession wifi = new WifiSession(this);
        new MethodBridge(messenger, "ghostchat/wifi_direct").setMethodCallHandler(new MultiCallHandler(23, wifi));
        new j_2(messenger, "ghostchat/wifi_direct/events").setStreamHandler(new StreamHandler() {
            @Override
            public void onListen(Object arguments, h events) {
                wifi.eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                wifi.eventSink = null;
            }
        });
        new MethodBridge(messenger, "ghostchat/app_icon").setMethodCallHandler(new MultiCallHandler(22, this));
    }
}
