/*
 * Turns the result of a Wi-Fi P2P connect call into a map event on the session's event channel.
 * Each event is tagged with the peer address, so the listener can tell which connect it belongs
 * to.
 */
package app.ble.peripheral;

import app.host.WifiSession;

import android.net.wifi.p2p.WifiP2pManager;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Reports the outcome of a Wi-Fi P2P connect request to the Dart side. */
public final class PeerConnectCallback implements WifiP2pManager.ActionListener {
    public final String address;
    public final WifiSession session;

    public PeerConnectCallback(String address, WifiSession session) {
        this.address = address;
        this.session = session;
    }

    @Override
    public void onSuccess() {
        session.sendEvent(MapsKt.mapOf(new Pair("event", "connect_started"), new Pair("address", address)));
    }

    @Override
    public void onFailure(int reason) {
        // The platform reason code is passed through unchanged under "error".
        session.sendEvent(MapsKt.mapOf(new Pair("event", "connect_failed"), new Pair("address", address),
                new Pair("error", reason)));
    }
}
