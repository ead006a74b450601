/*
 * Answers GATT server requests for the peripheral of a BlePeripheralManager, reading and updating
 * that manager's stored read value, device map, subscription set and session map. Each callback
 * first checks hasBluetoothPermissions and returns without any response when the check fails.
 * Reads of the read characteristic return the stored bytes from the requested offset. Writes to
 * the message characteristic are decoded as UTF-8 and posted to the main handler. Connection
 * changes update the device map and dispatch events, and writes to the client configuration
 * descriptor turn a device's subscription on or off.
 */
package app.ble.peripheral;

import app.emoji.TaskRunnable;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GattServerRequestHandler extends BluetoothGattServerCallback {
    public final BlePeripheralManager manager;

    public GattServerRequestHandler(BlePeripheralManager blePeripheralManager) {
        this.manager = blePeripheralManager;
    }

    @Override // android.bluetooth.BluetoothGattServerCallback
    public final void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        byte[] responseBytes;
        BlePeripheralManager blePeripheralManager = this.manager;
        if (blePeripheralManager.hasBluetoothPermissions()) {
            UUID uuid = characteristic.getUuid();
            UUID READ_CHAR_UUID = BlePeripheralManager.READ_CHAR_UUID;
            // Reads of any other characteristic are refused with status 257 and no value.
            if (!Intrinsics.areEqual(uuid, READ_CHAR_UUID)) {
                BluetoothGattServer bluetoothGattServer = blePeripheralManager.gattServer;
                if (bluetoothGattServer != null) {
                    bluetoothGattServer.sendResponse(device, requestId, 257, 0, null);
                    return;
                }
                return;
            }
            byte[] storedValue = blePeripheralManager.characteristicValue;
            // Serves the stored bytes from offset to the end, so a client can read a long value in
            // pieces. A 30-byte value read at offset 22 returns 8 bytes, and an offset at or past
            // the end returns an empty array. The response echoes the offset and uses status 0.
            if (offset < storedValue.length) {
                int length = storedValue.length;
                ArraysKt.copyOfRangeToIndexCheck(length, storedValue.length);
                responseBytes = Arrays.copyOfRange(storedValue, offset, length);
            } else {
                responseBytes = new byte[0];
            }
            BluetoothGattServer bluetoothGattServer2 = blePeripheralManager.gattServer;
            if (bluetoothGattServer2 != null) {
                bluetoothGattServer2.sendResponse(device, requestId, 0, offset, responseBytes);
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattServerCallback
    public final void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        BlePeripheralManager blePeripheralManager = this.manager;
        if (blePeripheralManager.hasBluetoothPermissions()) {
            UUID uuid = characteristic.getUuid();
            UUID MSG_CHAR_UUID = BlePeripheralManager.MSG_CHAR_UUID;
            // Only writes to the message characteristic that carry a value are forwarded. Each
            // write is decoded on its own as UTF-8, with offset and preparedWrite not consulted,
            // and the text is posted to the main handler with the device in a TaskRunnable of kind
            // 4.
            if (Intrinsics.areEqual(uuid, MSG_CHAR_UUID) && value != null) {
                Charset forName = Charset.forName("UTF-8");
                String message = new String(value, forName);
                blePeripheralManager.mainHandler.post(new TaskRunnable(blePeripheralManager, device, message, 4));
            }
            // A response is sent whenever the client asks for one, even when the write went to
            // another characteristic or was not forwarded. It always has status 0 and no value.
            if (responseNeeded) {
                BluetoothGattServer bluetoothGattServer = blePeripheralManager.gattServer;
                if (bluetoothGattServer != null) {
                    bluetoothGattServer.sendResponse(device, requestId, 0, 0, null);
                }
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattServerCallback
    public final void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        BlePeripheralManager blePeripheralManager = this.manager;
        Map<String, BluetoothDevice> map = blePeripheralManager.connectedDevices;
        if (blePeripheralManager.hasBluetoothPermissions()) {
            // newState 2 (connected) records the device and dispatches device_connected, and 0
            // (disconnected) removes it. Other states are ignored, and status is not consulted in
            // either case.
            if (newState != 0) {
                if (newState == 2) {
                    map.put(device.getAddress(), device);
                    Log.d("BlePeripheral", "Device connected: " + device.getAddress());
                    BlePeripheralManager.access$dispatchEvent(blePeripheralManager, MapsKt.mapOf(new Pair[]{new Pair("event", "device_connected"), new Pair("address", device.getAddress())}));
                    return;
                }
                return;
            }
            // A disconnect removes the address from all three per-device collections.
            // sendNotification can then no longer reach the device, and a later connection starts
            // unsubscribed.
            map.remove(device.getAddress());
            blePeripheralManager.subscribedAddresses.remove(device.getAddress());
            blePeripheralManager.deviceSessions.remove(device.getAddress());
            Log.d("BlePeripheral", "Device disconnected: " + device.getAddress());
            BlePeripheralManager.access$dispatchEvent(blePeripheralManager, MapsKt.mapOf(new Pair[]{new Pair("event", "device_disconnected"), new Pair("address", device.getAddress())}));
        }
    }

    @Override // android.bluetooth.BluetoothGattServerCallback
    public final void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        BlePeripheralManager blePeripheralManager = this.manager;
        Set<String> set = blePeripheralManager.subscribedAddresses;
        if (blePeripheralManager.hasBluetoothPermissions()) {
            UUID uuid = descriptor.getUuid();
            UUID CLIENT_CONFIG_UUID = BlePeripheralManager.CLIENT_CONFIG_UUID;
            // Only writes to the client configuration descriptor change subscriptions. The exact
            // ENABLE_NOTIFICATION_VALUE bytes add the address; any other value, including null or
            // the value that disables notifications, removes it.
            if (Intrinsics.areEqual(uuid, CLIENT_CONFIG_UUID)) {
                if (value != null && Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    String address = device.getAddress();
                    set.add(address);
                } else {
                    set.remove(device.getAddress());
                }
            }
            // When requested, a response with status 0 is sent for any descriptor, including ones
            // whose write was ignored.
            if (responseNeeded) {
                BluetoothGattServer bluetoothGattServer = blePeripheralManager.gattServer;
                if (bluetoothGattServer != null) {
                    bluetoothGattServer.sendResponse(device, requestId, 0, 0, null);
                }
            }
        }
    }
}
