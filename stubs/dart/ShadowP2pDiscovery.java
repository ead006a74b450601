/*
 * Both calls reuse removeGroup's reply to the listener and start or stop no real peer scan.
 */
package dart;

import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * Stand-in for the device's Wi-Fi P2P service where Robolectric has none: peer discovery and its
 * stop are answered like Robolectric's other P2P actions (success, or the failure set with
 * setNextActionFailure), posted to the main looper.
 */
@Implements(WifiP2pManager.class)
public class ShadowP2pDiscovery extends ShadowWifiP2pManager {
    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        removeGroup(channel, listener);
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        removeGroup(channel, listener);
    }
}
