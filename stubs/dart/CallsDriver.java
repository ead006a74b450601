/*
 * Runs one calls file as a single JUnit test. Every non-blank line that does not start with # is
 * echoed, dispatched by its first word, and followed by a settle and a dump of the notifications
 * the GATT server sent since the previous line. Method calls go straight to the named handler,
 * with JSON nulls passed as Java null, and replies are printed only if they arrive synchronously.
 * After the last line it prints every call the app sent toward Dart. main passes the file path
 * through a system property and exits with 1 if the run failed.
 */
package dart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import app.ble.peripheral.BlePeripheralManager;
import app.channel.MultiCallHandler;
import app.plugin.MethodCall;
import app.plugin.MethodCallHandler;
import app.plugin.MethodCallResult;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import online.ghost_chat.ghostchat_mobile.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for the Dart side of the app, with the remote BLE central and the system's Wi-Fi P2P
 * broadcasts. It starts MainActivity under Robolectric, listens on every event channel, and runs
 * the lines of a calls file, printing each reply and each event that the app sends:
 * <pre>
 * CHANNEL METHOD [JSON arguments]       a method call, e.g. ghostchat/ble_peripheral start {}
 * &#64;deny PERMISSION                      the user refuses a runtime permission (all are granted at start)
 * &#64;central connect|disconnect|subscribe|unsubscribe ADDRESS
 * &#64;central write ADDRESS TEXT | &#64;central read ADDRESS OFFSET
 * &#64;p2p state on|off | &#64;p2p peers NAME=ADDRESS... | &#64;p2p connection OWNER_IP | &#64;p2p device NAME ADDRESS
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class CallsDriver {
    public static void main(String[] args) {
        System.setProperty("calls.file", args[0]);
        Result result = JUnitCore.runClasses(CallsDriver.class);
        result.getFailures().forEach(failure -> System.out.println("failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private MainActivity activity;
    private int requestId;

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.flutterEngine.getDartExecutor().getBinaryMessenger();
        messenger.streamHandlers.forEach((name, handler) ->
                handler.onListen(null, event -> System.out.println("event " + name + " " + new JSONObject((Map) event))));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls.file")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ", 3);
            if (line.startsWith("@deny")) {
                shadowOf(application).denyPermissions(words[1]);
            } else if (line.startsWith("@central")) {
                central(words[1], line.split(" ", 4));
            } else if (line.startsWith("@p2p")) {
                activity.sendBroadcast(p2p(words[1], words.length > 2 ? words[2] : ""));
            } else {
                call(messenger.methodHandlers.get(words[0]), words[1], words.length > 2 ? words[2] : "{}");
            }
            settle();
            BlePeripheralManager ble = bleManager();
            if (ble.gattServer != null) {
                List<String> notified = ((ShadowGattNotifications) Shadow.extract(ble.gattServer)).notified;
                notified.forEach(notification -> System.out.println("notify " + notification));
                notified.clear();
            }
        }
        messenger.sentToDart.forEach(sent -> System.out.println("sent " + Arrays.toString(sent)));
    }

    private static void call(MethodCallHandler handler, String method, String json) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, Object> arguments = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            arguments.put(key, object.isNull(key) ? null : object.get(key));
        }
        handler.onMethodCall(new MethodCall(method, arguments), new MethodCallResult() {
            @Override
            public void success(Object result) {
                System.out.println("reply " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println("error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                System.out.println("not-implemented");
            }
        });
    }

    private BlePeripheralManager bleManager() {
        return (BlePeripheralManager) ((MultiCallHandler) activity.flutterEngine.getDartExecutor().getBinaryMessenger().methodHandlers.get("ghostchat/ble_peripheral")).payload;
    }

    /** Plays a remote central through the GATT server's callback, as the Bluetooth stack would. */
    private void central(String action, String[] words) {
        BlePeripheralManager manager = bleManager();
        ShadowBluetoothGattServer server = shadowOf(manager.gattServer);
        BluetoothGattServerCallback callback = server.getGattServerCallback();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(words[2]);
        BluetoothGattCharacteristic messageChar = manager.gattServer.getService(BlePeripheralManager.SERVICE_UUID)
                .getCharacteristic(BlePeripheralManager.MSG_CHAR_UUID);
        switch (action) {
            case "connect":
            case "disconnect":
                // The status is always GATT_SUCCESS here, whereas a real Bluetooth stack can
                // report a failed connection change.
                callback.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS,
                        action.equals("connect") ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
                return;
            case "subscribe":
            case "unsubscribe":
                callback.onDescriptorWriteRequest(device, ++requestId,
                        messageChar.getDescriptor(BlePeripheralManager.CLIENT_CONFIG_UUID), false, true, 0,
                        action.equals("subscribe") ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                return;
            case "write":
                callback.onCharacteristicWriteRequest(device, ++requestId, messageChar, false, true, 0,
                        words[3].getBytes(StandardCharsets.UTF_8));
                return;
            default:
                // Previous responses are cleared first, so the one printed belongs to this read.
                server.clearResponses();
                callback.onCharacteristicReadRequest(device, ++requestId, Integer.parseInt(words[3]),
                        manager.gattServer.getService(BlePeripheralManager.SERVICE_UUID)
                                .getCharacteristic(BlePeripheralManager.READ_CHAR_UUID));
                List<byte[]> responses = server.getResponses();
                System.out.println("read " + (responses.isEmpty() || responses.get(0) == null ? "none"
                        : new String(responses.get(0), StandardCharsets.UTF_8)));
        }
    }

    /** The broadcast that the system's Wi-Fi P2P service would send. */
    private static Intent p2p(String kind, String rest) throws Exception {
        switch (kind) {
            case "state":
                return new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_STATE,
                        rest.equals("on") ? WifiP2pManager.WIFI_P2P_STATE_ENABLED : WifiP2pManager.WIFI_P2P_STATE_DISABLED);
            case "peers":
                WifiP2pDeviceList list = new WifiP2pDeviceList();
                for (String peer : rest.split(" ")) {
                    WifiP2pDevice device = new WifiP2pDevice();
                    device.deviceName = peer.split("=")[0];
                    device.deviceAddress = peer.split("=")[1];
                    list.update(device);
                }
                return new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, list);
            case "connection":
                WifiP2pInfo info = new WifiP2pInfo();
                info.groupFormed = true;
                info.groupOwnerAddress = InetAddress.getByName(rest);
                return new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info);
            default:
                WifiP2pDevice device = new WifiP2pDevice();
                device.deviceName = rest.split(" ")[0];
                device.deviceAddress = rest.split(" ")[1];
                return new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device);
        }
    }

    /** Lets background work finish and runs what it posted to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
