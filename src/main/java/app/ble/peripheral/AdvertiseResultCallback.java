/*
 * Handles the result of a request to start BLE advertising for a BlePeripheralManager. It sets the
 * manager's advertising flag to match the outcome and logs it. It then passes an event map to the
 * manager's dispatch method, which posts the map to the main thread.
 */
package app.ble.peripheral;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.util.Log;

public final class AdvertiseResultCallback extends AdvertiseCallback {
    public final BlePeripheralManager manager;

    public AdvertiseResultCallback(BlePeripheralManager blePeripheralManager) {
        this.manager = blePeripheralManager;
    }

    @Override
    public final void onStartSuccess(AdvertiseSettings advertiseSettings) {
        BlePeripheralManager blePeripheralManager = this.manager;
        blePeripheralManager.advertising = true;
        Log.d("BlePeripheral", "BLE advertising started");
        BlePeripheralManager.access$dispatchEvent(blePeripheralManager, MapsKt.mapOf(new Pair("event", "advertising_started")));
    }

    @Override
    public final void onStartFailure(int errorCode) {
        BlePeripheralManager blePeripheralManager = this.manager;
        blePeripheralManager.advertising = false;
        Log.e("BlePeripheral", "BLE advertising failed: " + errorCode);
        // On failure the map carries the platform error code as an Integer under "error", beside
        // the event name, for example {event=advertising_failed, error=3}.
        BlePeripheralManager.access$dispatchEvent(blePeripheralManager, MapsKt.mapOf(new Pair[]{new Pair("event", "advertising_failed"), new Pair("error", errorCode)}));
    }
}
