/*
 * Holds the state of a BLE GATT peripheral and connects it to Flutter through a method channel and
 * an event channel opened on the engine's messenger. The advertise and GATT callbacks built in the
 * constructor share the device map, subscription set and session map kept here. Events from those
 * callbacks go through access$dispatchEvent, which posts them to the main looper instead of
 * handling them on the calling thread. sendNotification pushes a UTF-8 message to one connected
 * device through the message characteristic, and hasBluetoothPermissions gates it and each GATT
 * request handler.
 */
package app.ble.peripheral;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;

import online.ghost_chat.ghostchat_mobile.MainActivity;

import tasks.PostedTask;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;

import channel.MethodBridge;

public final class BlePeripheralManager {
    public static final UUID CLIENT_CONFIG_UUID;
    public static final UUID MSG_CHAR_UUID;
    public static final UUID READ_CHAR_UUID;
    public static final UUID SERVICE_UUID;
    /**
     * AdvertiseResultCallback sets this to true when advertising starts and to false when the
     * start fails.
     */
    public boolean advertising;
    public BluetoothLeAdvertiser advertiser;
    public BluetoothManager bluetoothManager;
    /**
     * Bytes served to reads of READ_CHAR_UUID, starting at the requested offset. It starts empty,
     * so reads return zero bytes until it is replaced.
     */
    public byte[] characteristicValue;
    public final AdvertiseResultCallback advertiseCallback;
    public final EventChannel eventChannel;
    public EventChannel.EventSink eventSink;
    public final GattServerRequestHandler gattServerCallback;
    public BluetoothGattServer gattServer;
    /**
     * Keyed by device address and kept in insertion order. An address is added on a connected
     * state and removed on disconnect, and sendNotification can reach only the devices found here.
     */
    public final LinkedHashMap<String, BluetoothDevice> connectedDevices;
    /**
     * Addresses whose last write to the client configuration descriptor enabled notifications. A
     * device's address is removed on disconnect, together with its entries in connectedDevices and
     * deviceSessions.
     */
    public final LinkedHashSet<String> subscribedAddresses;
    public final LinkedHashMap<String, Object> deviceSessions;
    /**
     * Bound to the main looper, so dispatched events and posted tasks run on the main thread.
     */
    public final Handler mainHandler;
    public final MethodBridge methodChannel;
    public final Context context;

    static {
        // The three app UUIDs differ only in their last hex digit: ...890 is the service, ...891
        // the readable characteristic and ...892 the message characteristic. CLIENT_CONFIG_UUID is
        // the standard Bluetooth 0x2902 Client Characteristic Configuration descriptor, which
        // clients write to turn notifications on or off.
        SERVICE_UUID = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890");
        READ_CHAR_UUID = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567891");
        MSG_CHAR_UUID = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567892");
        CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    public BlePeripheralManager(MainActivity context, FlutterEngine flutterEngine) {
        this.context = context;
        DartExecutor executor = flutterEngine.getDartExecutor();
        this.methodChannel = new MethodBridge(executor.getBinaryMessenger(), "ghostchat/ble_peripheral");
        this.eventChannel = new EventChannel(executor.getBinaryMessenger(), "ghostchat/ble_peripheral/events");
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Starts as an empty array, so a read before any value is set gets no bytes rather than
        // failing.
        this.characteristicValue = new byte[0];
        this.connectedDevices = new LinkedHashMap<>();
        this.subscribedAddresses = new LinkedHashSet<>();
        this.deviceSessions = new LinkedHashMap<>();
        this.advertiseCallback = new AdvertiseResultCallback(this);
        this.gattServerCallback = new GattServerRequestHandler(this);
    }

    /**
     * Posts a PostedTask holding this manager and the event map to the main handler. The callbacks
     * call it from whatever thread they run on, and the map is handled later, in queue order.
     */
    public static final void access$dispatchEvent(BlePeripheralManager blePeripheralManager, Map map) {
        blePeripheralManager.mainHandler.post(new PostedTask(29, blePeripheralManager, map));
    }

    public final boolean hasBluetoothPermissions() {
        // Below API 31 no runtime check is made and the result is always true. From 31 on, both
        // BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT must be granted (checkSelfPermission returns
        // 0), otherwise the result is false.
        if (Build.VERSION.SDK_INT >= 31) {
            Context context = this.context;
            if (context.checkSelfPermission("android.permission.BLUETOOTH_ADVERTISE") != 0 || context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns without sending anything when permissions are missing, the address is not in
     * connectedDevices, or the server, the service or the message characteristic is absent.
     */
    public final void sendNotification(String address, String message) {
        BluetoothGattCharacteristic characteristic;
        if (hasBluetoothPermissions()) {
            BluetoothDevice bluetoothDevice = this.connectedDevices.get(address);
            if (bluetoothDevice == null) {
                return;
            }
            BluetoothGattServer bluetoothGattServer = this.gattServer;
            BluetoothGattService service = bluetoothGattServer != null ? bluetoothGattServer.getService(SERVICE_UUID) : null;
            if (service == null || (characteristic = service.getCharacteristic(MSG_CHAR_UUID)) == null) {
                return;
            }
            try {
                // The message is encoded as UTF-8 and stored as the characteristic value, then
                // sent with confirm set to false, that is as a notification and not an indication.
                // Errors while encoding or sending are logged, not thrown.
                Charset forName = Charset.forName("UTF-8");
                byte[] bytes = message.getBytes(forName);
                characteristic.setValue(bytes);
                BluetoothGattServer bluetoothGattServer2 = this.gattServer;
                if (bluetoothGattServer2 != null) {
                    bluetoothGattServer2.notifyCharacteristicChanged(bluetoothDevice, characteristic, false);
                }
            } catch (Exception e) {
                Log.e("BlePeripheral", "sendNotification error: " + e.getMessage());
            }
        }
    }
}
