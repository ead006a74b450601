/*
 * Translates Android Wi-Fi P2P broadcasts into map events sent through the WifiSession. Each
 * handled action reads its intent extra, flattens it into plain keys (booleans, strings, a list of
 * peer maps) and calls session.sendEvent once. Missing extras become defaults instead of nulls, so
 * each event kind always carries the same keys.
 */
package app.wifi;

import app.host.WifiSession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Turns the system's Wi-Fi P2P broadcasts into events for the Dart side; kind picks the
 * receiver, and only kind 3 (the session's P2P receiver) is used.
 */
public final class PeerReceiver extends BroadcastReceiver {
    public final int kind;
    public final WifiSession session;

    public PeerReceiver(int kind, WifiSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION: {
                // A missing extra counts as disabled, so enabled is true only when the broadcast
                // reports WIFI_P2P_STATE_ENABLED.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED);
                session.sendEvent(MapsKt.mapOf(new Pair("event", "state_changed"),
                        new Pair("enabled", state == WifiP2pManager.WIFI_P2P_STATE_ENABLED)));
                return;
            }
            case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION: {
                WifiP2pDeviceList deviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                // An absent device list still produces a peers_changed event, carrying an empty
                // list.
                List<Map> peers = new ArrayList<>();
                if (deviceList != null) {
                    for (WifiP2pDevice device : deviceList.getDeviceList()) {
                        peers.add(MapsKt.mapOf(new Pair("name", device.deviceName), new Pair("address", device.deviceAddress)));
                    }
                }
                session.sendEvent(MapsKt.mapOf(new Pair("event", "peers_changed"), new Pair("peers", peers)));
                return;
            }
            case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION: {
                WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                // A null info counts as not connected; isGroupOwner and groupOwnerAddress below
                // are then false and the empty string.
                boolean connected = info != null && info.groupFormed;
                // The group owner's address is the one that members send to.
                String ownerAddress = connected && info.groupOwnerAddress != null ? info.groupOwnerAddress.getHostAddress() : "";
                session.sendEvent(MapsKt.mapOf(new Pair("event", "connection_changed"), new Pair("connected", connected),
                        new Pair("isGroupOwner", connected && info.isGroupOwner), new Pair("groupOwnerAddress", ownerAddress)));
                return;
            }
            case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION: {
                // When this extra is absent, name and address are sent as empty strings.
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                session.sendEvent(MapsKt.mapOf(new Pair("event", "this_device_changed"),
                        new Pair("name", device != null ? device.deviceName : ""),
                        new Pair("address", device != null ? device.deviceAddress : "")));
                return;
            }
            // Any other action sends no event.
            default:
        }
    }
}
