/*
 * Tests the BLE peripheral manager under Robolectric, both through the app's method channel and by
 * calling its GATT server and advertise callbacks directly. Each test gets a fresh App and manager
 * from the instance fields, since JUnit makes a new test object for each method. Assertions read
 * the manager's public fields, the responses and notifications recorded by the shadow GATT server,
 * and the event maps collected in app.events.
 */
package app.ble.peripheral;

import static app.ble.peripheral.BlePeripheralManager.CLIENT_CONFIG_UUID;
import static app.ble.peripheral.BlePeripheralManager.MSG_CHAR_UUID;
import static app.ble.peripheral.BlePeripheralManager.READ_CHAR_UUID;
import static app.ble.peripheral.BlePeripheralManager.SERVICE_UUID;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;

import dart.ShadowGattNotifications;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import online.ghost_chat.ghostchat_mobile.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import tasks.PostedTask;

@RunWith(RobolectricTestRunner.class)
public class BlePeripheralTest {
    private static final String CHANNEL = "ghostchat/ble_peripheral";
    private final App app = App.withBluetooth();
    /**
     * The manager is taken from the app by channel name, so the tests can drive it directly as
     * well as through app.call.
     */
    private final BlePeripheralManager manager = (BlePeripheralManager) app.payload(CHANNEL);
    private final BluetoothDevice central = device("00:11:22:33:44:55");

    private static BluetoothDevice device(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        return manager.gattServer.getService(SERVICE_UUID).getCharacteristic(uuid);
    }

    /**
     * Writes the message characteristic's client configuration descriptor as the given device,
     * with responseNeeded true and offset 0.
     */
    private void subscribe(BluetoothDevice device, byte[] value) {
        manager.gattServerCallback.onDescriptorWriteRequest(device, 1, characteristic(MSG_CHAR_UUID).getDescriptor(CLIENT_CONFIG_UUID), false, true, 0, value);
    }

    @Test
    public void startOpensTheServerAndAdvertises() {
        // Start with discovery JSON returns true, stores the JSON bytes as the readable value and
        // begins advertising.
        assertEquals(true, app.call(CHANNEL, "start", Map.of("discoveryJson", "{\"n\":1}")));
        assertArrayEquals("{\"n\":1}".getBytes(UTF_8), manager.characteristicValue);
        // Property 2 is PROPERTY_READ, and descriptor permissions 17 are PERMISSION_READ (1) plus
        // PERMISSION_WRITE (16).
        assertEquals(2, characteristic(READ_CHAR_UUID).getProperties());
        assertEquals(17, characteristic(MSG_CHAR_UUID).getDescriptor(CLIENT_CONFIG_UUID).getPermissions());
        assertTrue(manager.advertising);
        assertEquals(Map.of("event", "advertising_started"), app.events.get(0));
    }

    @Test
    public void withoutPermissionsStartOpensNothing() {
        // With BLUETOOTH_CONNECT denied, start still returns true but opens no GATT server and
        // emits no event.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.BLUETOOTH_CONNECT");
        assertEquals(true, app.call(CHANNEL, "start", Map.of()));
        assertArrayEquals("{}".getBytes(UTF_8), manager.characteristicValue);
        assertNull(manager.gattServer);
        assertTrue(app.events.isEmpty());
    }

    @Test
    public void updateDiscoveryChangesOnlyTheValueThatCentralsReadFromTheirOffset() {
        app.call(CHANNEL, "start", Map.of());
        BluetoothGattServer server = manager.gattServer;
        assertEquals(true, app.call(CHANNEL, "updateDiscovery", Map.of("discoveryJson", "hello")));
        assertSame(server, manager.gattServer);
        // Reads honour the offset into "hello": offset 3 returns "lo", offset 5 (the length) an
        // empty array, and a read of the message characteristic gets null.
        manager.gattServerCallback.onCharacteristicReadRequest(central, 1, 3, characteristic(READ_CHAR_UUID));
        manager.gattServerCallback.onCharacteristicReadRequest(central, 2, 5, characteristic(READ_CHAR_UUID));
        manager.gattServerCallback.onCharacteristicReadRequest(central, 3, 0, characteristic(MSG_CHAR_UUID));
        List<byte[]> responses = shadowOf(server).getResponses();
        assertArrayEquals("lo".getBytes(UTF_8), responses.get(0));
        assertArrayEquals(new byte[0], responses.get(1));
        assertNull(responses.get(2));
    }

    @Test
    public void centralsConnectSubscribeWriteAndDisconnect() {
        app.call(CHANNEL, "start", Map.of());
        // newState 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED, with status 0 for success.
        manager.gattServerCallback.onConnectionStateChange(central, 0, 2);
        subscribe(central, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        assertTrue(manager.subscribedAddresses.contains(central.getAddress()));
        // Writing the indication value removes the subscription that the notification value added.
        subscribe(central, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        assertFalse(manager.subscribedAddresses.contains(central.getAddress()));
        subscribe(central, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        manager.gattServerCallback.onCharacteristicWriteRequest(central, 4, characteristic(MSG_CHAR_UUID), false, true, 0, "{\"m\":1}".getBytes(UTF_8));
        App.settle();
        // Four responses: three descriptor writes and the message write, each sent with
        // responseNeeded true.
        assertEquals(4, shadowOf(manager.gattServer).getResponses().size());
        // A session entry is added by hand so the disconnect can be seen to clear deviceSessions
        // too.
        manager.deviceSessions.put(central.getAddress(), "session");
        manager.gattServerCallback.onConnectionStateChange(central, 0, 0);
        assertTrue(manager.connectedDevices.isEmpty() && manager.subscribedAddresses.isEmpty() && manager.deviceSessions.isEmpty());
        App.settle();
        String address = central.getAddress();
        // Subscription changes add no events; only start, connect, the written JSON and disconnect
        // appear, in that order.
        assertEquals(List.of(Map.of("event", "advertising_started"), Map.of("event", "device_connected", "address", address),
                Map.of("event", "data_received", "address", address, "json", "{\"m\":1}"),
                Map.of("event", "device_disconnected", "address", address)), app.events);
    }

    @Test
    public void notificationsReachTheAddressedOrSubscribedCentrals() {
        app.call(CHANNEL, "start", Map.of());
        BluetoothDevice other = device("66:77:88:99:AA:BB");
        // central is connected but never subscribed, while other is subscribed.
        manager.gattServerCallback.onConnectionStateChange(central, 0, 2);
        manager.gattServerCallback.onConnectionStateChange(other, 0, 2);
        subscribe(other, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        app.call(CHANNEL, "sendToDevice", Map.of("address", central.getAddress(), "json", "h\u00e9llo"));
        app.call(CHANNEL, "sendToDevice", Map.of("address", "01:02:03:04:05:06", "json", "lost"));
        assertEquals(true, app.call(CHANNEL, "sendToAll", Map.of("json", "all")));
        // A direct send reaches the named central without a subscription, an unknown address gets
        // nothing, and sendToAll reaches only the subscribed central; the shadow records each as
        // "address value".
        assertEquals(List.of(central.getAddress() + " h\u00e9llo", other.getAddress() + " all"),
                ((ShadowGattNotifications) Shadow.extract(manager.gattServer)).notified);

        BluetoothGattServer server = manager.gattServer;
        assertEquals(true, app.call(CHANNEL, "stop", Map.of()));
        assertFalse(manager.advertising);
        assertNull(manager.gattServer);
        assertTrue(shadowOf(server).isClosed());
        assertTrue(manager.connectedDevices.isEmpty() && manager.subscribedAddresses.isEmpty());
    }

    @Test
    public void advertisingFailureReachesDartOnlyWhileItListens() {
        // Error code 3 passes unchanged into the advertising_failed event.
        manager.advertiseCallback.onStartFailure(3);
        App.settle();
        assertFalse(manager.advertising);
        assertEquals(List.of(Map.of("event", "advertising_failed", "error", 3)), app.events);
        // Once the event stream is cancelled, a kind 29 task run afterwards adds nothing to
        // app.events.
        app.messenger.streamHandlers.get(CHANNEL + "/events").onCancel(null);
        new PostedTask(29, manager, Map.of("event", "y")).run();
        assertEquals(1, app.events.size());
        // Unknown and null method names both get "not-implemented".
        assertEquals("not-implemented", app.call(CHANNEL, "reboot", Map.of()));
        assertEquals("not-implemented", app.call(CHANNEL, null, Map.of()));
    }
}
