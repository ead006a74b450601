/*
 * A Runnable that delivers one event map to the BLE manager's event sink; run ignores kind and
 * treats first as the manager and second as the event.
 */
package tasks;

import app.ble.peripheral.BlePeripheralManager;

/** A task posted to the main thread; kind picks what it does, and only kind 29 is used. */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PostedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Kind 29: hands the event map to the BLE manager's sink; dropped while no one listens.
        BlePeripheralManager manager = (BlePeripheralManager) first;
        // With a null sink the event is dropped without error.
        if (manager.eventSink != null) {
            manager.eventSink.success(second);
        }
    }
}
