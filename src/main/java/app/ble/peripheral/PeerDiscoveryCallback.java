/*
 * Turns the result of a Wi-Fi P2P peer discovery request into a map event posted through the
 * session. Success sends only the event name; failure adds the platform reason code under "error".
 */
package app.ble.peripheral;

import app.host.WifiSession;

import android.net.wifi.p2p.WifiP2pManager;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Reports the outcome of a Wi-Fi P2P peer discovery to the Dart side. */
public final class PeerDiscoveryCallback implements WifiP2pManager.ActionListener {
    public final WifiSession session;

    public PeerDiscoveryCallback(WifiSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess() {
        session.sendEvent(MapsKt.mapOf(new Pair("event", "discovery_started")));
    }

    @Override
    public void onFailure(int reason) {
        session.sendEvent(MapsKt.mapOf(new Pair("event", "discovery_failed"), new Pair("error", reason)));
    }
}
