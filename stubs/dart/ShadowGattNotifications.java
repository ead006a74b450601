/*
 * Records every notification and always returns SUCCESS, ignoring the characteristic and confirm.
 * The real notifyCharacteristicChanged can return an error status.
 */
package dart;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothStatusCodes;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGattServer;

/**
 * Stand-in for the device's Bluetooth stack where Robolectric has none: it takes the GATT
 * server's notifications and keeps them ("ADDRESS TEXT"), as the remote centrals would get them.
 */
@Implements(BluetoothGattServer.class)
public class ShadowGattNotifications extends ShadowBluetoothGattServer {
    public final List<String> notified = new ArrayList<>();

    @Implementation
    protected int notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic,
            boolean confirm, byte[] value) {
        notified.add(device.getAddress() + " " + new String(value, StandardCharsets.UTF_8));
        return BluetoothStatusCodes.SUCCESS;
    }
}
