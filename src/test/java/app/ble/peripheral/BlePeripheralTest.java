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

import online.ghost_chat.ghostchat_mobile.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import tasks.PostedTask;

@RunWith(RobolectricTestRunner.class)
public class BlePeripheralTest {
    private static final String CHANNEL = "ghostchat/ble_peripheral";
    private final BluetoothDevice central = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

    private static BlePeripheralManager started(App app, String discoveryJson) {
        assertEquals(true, app.call(CHANNEL, "start", Map.of("discoveryJson", discoveryJson)));
        return (BlePeripheralManager) app.payload(CHANNEL);
    }

    private static BluetoothGattCharacteristic characteristic(BlePeripheralManager manager, java.util.UUID uuid) {
        return manager.gattServer.getService(SERVICE_UUID).getCharacteristic(uuid);
    }

    @Test
    public void startOpensTheServerAndAdvertises() {
        App app = App.withBluetooth();
        BlePeripheralManager manager = started(app, "{\"n\":1}");
        assertArrayEquals("{\"n\":1}".getBytes(UTF_8), manager.characteristicValue);
        assertEquals(2, characteristic(manager, READ_CHAR_UUID).getProperties());
        assertEquals(17, characteristic(manager, MSG_CHAR_UUID).getDescriptor(CLIENT_CONFIG_UUID).getPermissions());
        assertTrue(manager.advertising);
        assertEquals(Map.of("event", "advertising_started"), app.events.get(0));
    }

    @Test
    public void withoutPermissionsNothingOpens() {
        App app = new App();
        assertEquals(true, app.call(CHANNEL, "start", Map.of()));
        BlePeripheralManager manager = (BlePeripheralManager) app.payload(CHANNEL);
        assertArrayEquals("{}".getBytes(UTF_8), manager.characteristicValue);
        assertNull(manager.gattServer);
        assertFalse(manager.advertising);
        assertTrue(app.events.isEmpty());
    }

    @Test
    public void updateDiscoveryChangesOnlyTheValueThatCentralsReadFromTheirOffset() {
        App app = App.withBluetooth();
        BlePeripheralManager manager = started(app, "old");
        BluetoothGattServer server = manager.gattServer;
        assertEquals(true, app.call(CHANNEL, "updateDiscovery", Map.of("discoveryJson", "hello")));
        assertSame(server, manager.gattServer);
        assertTrue(manager.advertising);

        ShadowBluetoothGattServer shadow = shadowOf(server);
        manager.gattServerCallback.onCharacteristicReadRequest(central, 1, 3, characteristic(manager, READ_CHAR_UUID));
        manager.gattServerCallback.onCharacteristicReadRequest(central, 2, 5, characteristic(manager, READ_CHAR_UUID));
        manager.gattServerCallback.onCharacteristicReadRequest(central, 3, 0, characteristic(manager, MSG_CHAR_UUID));
        assertArrayEquals("lo".getBytes(UTF_8), shadow.getResponses().get(0));
        assertArrayEquals(new byte[0], shadow.getResponses().get(1));
        assertNull(shadow.getResponses().get(2));
    }

    @Test
    public void centralsConnectSubscribeWriteAndDisconnect() {
        App app = App.withBluetooth();
        BlePeripheralManager manager = started(app, "{}");
        GattServerRequestHandler callback = manager.gattServerCallback;
        BluetoothGattDescriptor config = characteristic(manager, MSG_CHAR_UUID).getDescriptor(CLIENT_CONFIG_UUID);
        callback.onConnectionStateChange(central, 0, 2);
        callback.onDescriptorWriteRequest(central, 1, config, false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        assertTrue(manager.subscribedAddresses.contains(central.getAddress()));
        callback.onDescriptorWriteRequest(central, 2, config, false, false, 0, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        assertFalse(manager.subscribedAddresses.contains(central.getAddress()));
        callback.onDescriptorWriteRequest(central, 3, config, false, false, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        callback.onCharacteristicWriteRequest(central, 4, characteristic(manager, MSG_CHAR_UUID), false, true, 0, "{\"m\":1}".getBytes(UTF_8));
        assertEquals(2, shadowOf(manager.gattServer).getResponses().size());
        App.settle();
        assertEquals(Map.of("event", "device_connected", "address", central.getAddress()), app.events.get(1));
        assertEquals(Map.of("event", "data_received", "address", central.getAddress(), "json", "{\"m\":1}"), app.events.get(2));

        manager.deviceSessions.put(central.getAddress(), "session");
        callback.onConnectionStateChange(central, 0, 0);
        assertTrue(manager.connectedDevices.isEmpty() && manager.subscribedAddresses.isEmpty() && manager.deviceSessions.isEmpty());
        App.settle();
        assertEquals(Map.of("event", "device_disconnected", "address", central.getAddress()), app.events.get(3));
    }

    @Test
    public void notificationsReachConnectedOrSubscribedCentrals() {
        App app = App.withBluetooth();
        BlePeripheralManager manager = started(app, "{}");
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        manager.gattServerCallback.onConnectionStateChange(central, 0, 2);
        manager.gattServerCallback.onConnectionStateChange(other, 0, 2);
        manager.gattServerCallback.onDescriptorWriteRequest(other, 1, characteristic(manager, MSG_CHAR_UUID)
                .getDescriptor(CLIENT_CONFIG_UUID), false, false, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        app.call(CHANNEL, "sendToDevice", Map.of("address", central.getAddress(), "json", "h\u00e9llo"));
        app.call(CHANNEL, "sendToDevice", Map.of("address", "01:02:03:04:05:06", "json", "lost"));
        assertEquals(true, app.call(CHANNEL, "sendToAll", Map.of("json", "all")));
        assertEquals(List.of(central.getAddress() + " h\u00e9llo", other.getAddress() + " all"),
                ((ShadowGattNotifications) Shadow.extract(manager.gattServer)).notified);
    }

    @Test
    public void stopClosesTheServerAndForgetsDevices() {
        App app = App.withBluetooth();
        BlePeripheralManager manager = started(app, "{}");
        BluetoothGattServer server = manager.gattServer;
        manager.gattServerCallback.onConnectionStateChange(central, 0, 2);
        manager.subscribedAddresses.add(central.getAddress());
        assertEquals(true, app.call(CHANNEL, "stop", Map.of()));
        assertFalse(manager.advertising);
        assertNull(manager.gattServer);
        assertTrue(shadowOf(server).isClosed());
        assertTrue(manager.connectedDevices.isEmpty() && manager.subscribedAddresses.isEmpty());
    }

    @Test
    public void advertisingFailureIsAnEventWithTheCode() {
        App app = App.withBluetooth();
        BlePeripheralManager manager = started(app, "{}");
        manager.advertiseCallback.onStartFailure(3);
        assertFalse(manager.advertising);
        App.settle();
        assertEquals(Map.of("event", "advertising_failed", "error", 3), app.events.get(1));
    }

    @Test
    public void eventsReachDartOnlyWhileItListens() {
        App app = App.withBluetooth();
        BlePeripheralManager manager = (BlePeripheralManager) app.payload(CHANNEL);
        new PostedTask(29, manager, Map.of("event", "x")).run();
        app.messenger.streamHandlers.get("ghostchat/ble_peripheral/events").onCancel(null);
        new PostedTask(29, manager, Map.of("event", "y")).run();
        assertEquals(1, app.events.size());
    }

    @Test
    public void unknownOrNullMethodIsNotImplemented() {
        App app = App.withBluetooth();
        assertEquals("not-implemented", app.call(CHANNEL, "reboot", Map.of()));
        assertEquals("not-implemented", app.call(CHANNEL, null, Map.of()));
    }
}
