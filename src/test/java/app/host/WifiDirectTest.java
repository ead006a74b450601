/*
 * Drives the Wi-Fi Direct channel end to end through App, the way the Dart side would. The "init"
 * call leaves a WifiSession as the channel's payload, and the tests read its socket, receiver and
 * manager straight from that object. Loopback sends reach the session's own server socket, so one
 * app plays both ends. Broadcasts sent to the activity come back as events in app.events. Each
 * test that runs init ends with "stop" so the listening socket is closed before the next test.
 */
package app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import online.ghost_chat.ghostchat_mobile.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiDirectTest {
    /**
     * Key under which the activity registered the handler in messenger.methodHandlers; a name that
     * was not registered gives App.reply a null handler and a NullPointerException.
     */
    private static final String CHANNEL = "ghostchat/wifi_direct";

    /**
     * Asserts that init replied true, then returns the payload that the init call left on the
     * channel. Calling it twice on one app is how the first test checks that a second init reuses
     * the existing session.
     */
    private static WifiSession initialized(App app) {
        assertEquals(true, app.call(CHANNEL, "init", Map.of()));
        return (WifiSession) app.payload(CHANNEL);
    }

    @Test
    public void initOpensOneServerAndSendReachesIt() {
        App app = new App();
        WifiSession session = initialized(app);
        assertTrue(session.isReady());
        ServerSocket serverSocket = session.serverSocket;
        assertFalse(serverSocket.isClosed());
        // A repeated init must keep the same listening socket rather than open a second one on the
        // port.
        initialized(app);
        assertSame(serverSocket, session.serverSocket);

        app.call(CHANNEL, "send", Map.of("address", "127.0.0.1", "json", "{\"t\":1}"));
        App.settle();
        assertTrue(app.events.contains(Map.of("event", "data_sent", "address", "127.0.0.1")));
        assertTrue(app.events.contains(Map.of("event", "data_received", "json", "{\"t\":1}", "fromAddress", "127.0.0.1")));

        // Stop closes and drops the socket and receiver while the session still reports ready. A
        // second stop on an already stopped session must still reply true.
        assertEquals(true, app.call(CHANNEL, "stop", Map.of()));
        assertTrue(serverSocket.isClosed());
        assertNull(session.serverSocket);
        assertNull(session.receiver);
        assertTrue(session.isReady());
        assertEquals(true, app.call(CHANNEL, "stop", Map.of()));
    }

    @Test
    public void sendWhereNothingListensFails() {
        App app = new App();
        // No init has run, so nothing listens on the port and the connection is refused. The
        // failure comes back as the first event, not as the call's reply.
        app.call(CHANNEL, "send", Map.of("address", "127.0.0.1", "json", "{}"));
        App.settle();
        Map event = app.events.get(0);
        assertEquals("send_failed", event.get("event"));
        assertTrue(((String) event.get("error")).contains("refused"));
    }

    @Test
    public void discoveryAndConnectRunOnlyWhenReady() {
        App app = new App();
        // Before init, discover and connect do nothing: no events and no error.
        app.call(CHANNEL, "discover", Map.of());
        app.call(CHANNEL, "connect", Map.of());
        assertTrue(app.events.isEmpty());
        initialized(app);
        app.call(CHANNEL, "discover", Map.of());
        app.call(CHANNEL, "connect", Map.of("deviceAddress", "aa:bb:cc:dd:ee:ff"));
        // Disconnect replies true directly. It is not expected to add an event, which is why the
        // indices below are 0 and 1.
        assertEquals(true, app.call(CHANNEL, "disconnect", Map.of()));
        assertEquals(Map.of("event", "discovery_started"), app.events.get(0));
        assertEquals(Map.of("event", "connect_started", "address", "aa:bb:cc:dd:ee:ff"), app.events.get(1));
        // The next P2P manager action fails with BUSY. The following discover then reports
        // discovery_failed carrying that reason code as "error".
        shadowOf(((WifiSession) app.payload(CHANNEL)).manager).setNextActionFailure(WifiP2pManager.BUSY);
        app.call(CHANNEL, "discover", Map.of());
        assertEquals(Map.of("event", "discovery_failed", "error", WifiP2pManager.BUSY), app.events.get(2));
        app.call(CHANNEL, "stop", Map.of());
    }

    @Test
    public void broadcastsBecomeEvents() {
        App app = new App();
        initialized(app);
        WifiP2pDevice peer = new WifiP2pDevice();
        peer.deviceName = "phone";
        peer.deviceAddress = "aa:bb:cc:dd:ee:ff";
        WifiP2pDeviceList peers = new WifiP2pDeviceList();
        peers.update(peer);
        // Only a receiver registered by init can turn this intent into an event. The peer list
        // becomes a list of name/address maps.
        app.activity.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, peers));
        App.settle();
        // Init may emit events of its own, so only the last event is checked.
        assertEquals(Map.of("event", "peers_changed", "peers", List.of(Map.of("name", "phone", "address", "aa:bb:cc:dd:ee:ff"))),
                app.events.get(app.events.size() - 1));
        app.call(CHANNEL, "stop", Map.of());
        // After stop the channel still answers, and a method it does not know replies
        // not-implemented.
        assertEquals("not-implemented", app.call(CHANNEL, "scan", Map.of()));
    }
}
