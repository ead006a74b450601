/*
 * Acts as one callback object for many interfaces, picking its behaviour from the integer kind
 * fixed at construction and casting the single payload to whatever that kind needs. The
 * stream-side methods forward frames, configs and offsets to listeners and sinks, search tracks
 * and map times to positions. Other methods test view classes and finish pending key-event
 * replies. onMethodCall serves three platform method channels: a BLE GATT peripheral, launcher
 * icon aliases, and Wi-Fi Direct peer networking. A payload whose type does not fit the kind fails
 * with ClassCastException at the first cast.
 */
package app.channel;

import app.io.ReadListener;

import app.emoji.Job;
import app.emoji.TaskRunnable;

import app.model.Completer;
import app.model.Config;
import app.model.Event;
import app.model.Info;
import app.model.Listener;
import app.model.Options;

import app.util.Callback;
import app.util.ChannelListener;
import app.util.MathUtils;
import app.util.ScratchBuffer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.host.ChannelPlugin;
import app.host.Offsets;
import app.host.WifiSession;

import app.plugin.MethodCallHandler;
import app.plugin.ResultHandler;

import app.sink.PluginBinding;
import app.sink.Sink;

import app.source.MediaSource;
import app.load.Payload;
import app.stats.Stats;
import app.view.ViewFilter;

import app.wifi.PeerReceiver;

import app.data.Buffer;
import app.data.Frame;
import app.data.TimedFrame;
import app.codec.FrameCodec;

import app.extractor.SeekMap;
import app.extractor.SeekUtil;
import app.extractor.StreamInfo;

import app.media.MediaTrack;

import app.trace.TraceListener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;

import app.ble.peripheral.AdvertiseResultCallback;
import app.ble.peripheral.BlePeripheralManager;
import app.ble.peripheral.PeerConnectCallback;
import app.ble.peripheral.PeerDiscoveryCallback;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import online.ghost_chat.ghostchat_mobile.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiCallHandler
        implements
        SeekMap,
        TraceListener,
        Callback,
        ResultHandler,
        ChannelListener,
        MethodCallHandler,
        ViewFilter {

    /**
     * Selects the branch in each kind-switched method; values a method does not list fall to its
     * default branch.
     */
    public final int kind;
    /**
     * Context object whose real type depends on kind; it is cast afresh at every use.
     */
    public final Object payload;

    public MultiCallHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public MultiCallHandler(PluginBinding binding, Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Always uses kind 17, which apply handles in its default branch.
     */
    public MultiCallHandler(PluginBinding binding, Object payload, long time) {
        this.kind = 17;
        this.payload = payload;
    }

    /**
     * Always uses kind 16, under which apply copies the Payload's data into a Sink.
     */
    public MultiCallHandler(PluginBinding binding, MediaSource mediaSource, Payload payload,
                            IOException resetException, boolean retry) {
        this.kind = 16;
        this.payload = payload;
    }

    /**
     * Kinds 7 to 12 forward the payload to a Listener callback, with kind 10 passing the settings
     * of the ChannelPlugin's host. Kinds 14 to 16 write into fields of a Sink.
     */
    @Override
    public void apply(Object target) {
        switch (kind) {
            case 7:
                ((Listener) target).onConfig((Config) payload);
                return;
            case 8:
                ((Listener) target).onInfo((Info) payload);
                return;
            case 9:
                ((Listener) target).onStats((Stats) payload);
                return;
            case 10:
                ((Listener) target).onConfig(((ChannelPlugin) payload).host.settings);
                return;
            case 11:
                ((Listener) target).onEvent((Event) payload);
                return;
            case 12:
                ((Listener) target).onItems((List) payload);
                return;
            case 14:
                ((Sink) target).options = (Options) payload;
                return;
            case 15:
                Offsets offsets = (Offsets) payload;
                Sink sink = (Sink) target;
                // The offsets are added to the current values, so applying the same Offsets twice
                // moves the sink twice.
                sink.offsetX += offsets.deltaX;
                sink.offsetY += offsets.deltaY;
                return;
            case 16:
                ((Sink) target).data = ((Payload) payload).data;
                return;
            // getClass only dereferences target, so this branch throws NullPointerException when
            // target is null.
            default:
                ((Sink) target).getClass();
        }
    }

    /**
     * Kind 4 encodes the incoming Frame, stores it in the Buffer and delivers it when the end-time
     * check passes. Any other kind hands the frame to the payload ReadListener.
     */
    @Override
    public void accept(Object target) {
        switch (kind) {
            case 4:
                Frame frame = (Frame) target;
                Buffer buffer = (Buffer) payload;
                long timestampUs = frame.timestamp;
                // The stored TimedFrame carries frame.timestamp, while the delivery check below
                // compares frame.timeUs.
                TimedFrame frame2 = new TimedFrame(timestampUs, FrameCodec.encode(frame.data, frame.format));
                buffer.frames.add(frame2);
                long endTimeUs = buffer.maxTimeUs;
                // A maxTimeUs of -9223372036854775807 turns off the cutoff, so every frame is
                // delivered; otherwise earlier frames are only stored. For example, with maxTimeUs
                // 5,000,000 a frame at 5,000,000 is delivered and one at 4,999,999 is not.
                if (endTimeUs == -9223372036854775807L || frame.timeUs >= endTimeUs) {
                    buffer.deliver(frame2);
                }
                return;
            default:
                ((ReadListener) payload).onRead((Frame) target);
        }
    }

    /**
     * Kind 19 searches forward from timeUs in the payload's track and any other kind searches
     * backward; both receive the same buffer.
     */
    @Override
    public void findPosition(long timeUs, ScratchBuffer buffer) {
        switch (kind) {
            case 19:
                SeekUtil.seekForward(timeUs, buffer, ((MediaTrack) payload).track);
                return;
            default:
                SeekUtil.seekBackward(timeUs, buffer, ((MediaTrack) payload).track);
        }
    }

    /**
     * True when the view is an instance of any class in the payload array, subclasses included
     * because of isInstance; an empty array matches nothing.
     */
    @Override
    public boolean matches(View view) {
        Class<?>[] facadeClasses = (Class<?>[]) payload;
        for (int i = 0; i < facadeClasses.length; ++i) {
            if (facadeClasses[i].isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales microseconds by the stream timescale, multiplying before dividing to keep precision,
     * then clamps to 0..durationUs - 1. For example, 2,000,000 us at timescale 44100 gives 88200,
     * and a negative time gives 0. A timeUs times timescale product beyond the long range
     * overflows before the clamp.
     */
    @Override
    public long positionFor(long timeUs) {
        StreamInfo streamInfo = (StreamInfo) payload;
        long position = (timeUs * streamInfo.timescale) / 1000000L;
        return MathUtils.clamp(position, 0L, streamInfo.durationUs - 1L);
    }

    /**
     * The payload is another handler, and that handler's own payload is the Completer to finish. A
     * null reply, or JSON without a usable boolean handled field, completes with false; the
     * JSONException is only logged.
     */
    @Override
    public void onResult(Object handled) {
        MultiCallHandler handler = (MultiCallHandler) payload;
        boolean resultHandled = false;
        if (handled != null) {
            try {
                resultHandled = ((JSONObject) handled).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((Completer)handler.payload).complete(resultHandled);
    }

    /**
     * Kind 21 runs a BLE GATT peripheral, kind 22 switches launcher icon aliases, and any other
     * kind drives Wi-Fi Direct through a WifiSession payload. Every handled method replies
     * success(true), unknown or null method names reply notImplemented, and only setIcon can reply
     * with an error.
     */
    @Override
    public void onMethodCall(app.plugin.MethodCall call, app.plugin.MethodCallResult result) {
        Intrinsics.checkNotNullParameter(call, "call");
        String deviceAddr2 = "";
        switch (this.kind) {
            case 21:
                // Read before the switch so that start and stop pass the same callback object;
                // stopAdvertising only matches the advertisement started with that callback.
                Set clientDevices3 = ((BlePeripheralManager) payload).subscribedAddresses;
                AdvertiseResultCallback callback2 = ((BlePeripheralManager) payload).advertiseCallback;
                UUID uuid = BlePeripheralManager.SERVICE_UUID;
                String call2 = call.method;
                if (call2 != null) {
                    switch (call2) {
                        case "start": {
                            // A missing discoveryJson is stored as an empty JSON object, encoded
                            // as UTF-8 into characteristicValue.
                            String discoveryJson = (String)call.argument("discoveryJson");
                            if (discoveryJson == null) {
                                discoveryJson = "{}";
                            }
                            byte[] bytes = discoveryJson.getBytes(Charset.forName("UTF-8"));
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            ((BlePeripheralManager) this.payload).characteristicValue = bytes;
                            Context context = ((BlePeripheralManager) this.payload).context;
                            // Without Bluetooth permissions both the server step and the
                            // advertising step are skipped, yet the call still replies true.
                            if (((BlePeripheralManager) this.payload).hasBluetoothPermissions()) {
                                Object bt = context.getSystemService("bluetooth");
                                BluetoothManager mgr = bt instanceof BluetoothManager ? (BluetoothManager)bt : null;
                                if (mgr != null) {
                                    ((BlePeripheralManager) this.payload).bluetoothManager = mgr;
                                    // openGattServer returns null when no server can be opened; in
                                    // that case any previous server stays in place.
                                    BluetoothGattServer state = mgr.openGattServer(context, ((BlePeripheralManager) this.payload).gattServerCallback);
                                    if (state != null) {
                                        // A server left open by an earlier start is closed as
                                        // this one replaces it.
                                        BluetoothGattServer previous = ((BlePeripheralManager) this.payload).gattServer;
                                        if (previous != null) {
                                            previous.close();
                                        }
                                        ((BlePeripheralManager) this.payload).gattServer = state;
                                        // Builds a primary service with two characteristics. The
                                        // first is readable, with property and permission READ.
                                        // The second allows write, write without response and
                                        // notify (28 = 8 + 4 + 16) with write permission. Its
                                        // client configuration descriptor is readable and writable
                                        // (17 = 1 + 16), so centrals can subscribe to
                                        // notifications.
                                        BluetoothGattService service = new BluetoothGattService(uuid, 0);
                                        BluetoothGattCharacteristic readChar = new BluetoothGattCharacteristic(BlePeripheralManager.READ_CHAR_UUID, 2, 1);
                                        BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(BlePeripheralManager.MSG_CHAR_UUID, 28, 16);
                                        writeChar.addDescriptor(new BluetoothGattDescriptor(BlePeripheralManager.CLIENT_CONFIG_UUID, 17));
                                        service.addCharacteristic(readChar);
                                        service.addCharacteristic(writeChar);
                                        BluetoothGattServer server = ((BlePeripheralManager) this.payload).gattServer;
                                        Intrinsics.checkNotNull(server);
                                        server.addService(service);
                                        Log.d("BlePeripheral", "GATT server started");
                                    }
                                }
                            }
                            // Mode 2 is low-latency advertising. Together with connectable, no
                            // timeout and high transmit power (3), it keeps advertising until
                            // stopped.
                            int advertiseMode = 2;
                            if (((BlePeripheralManager) this.payload).hasBluetoothPermissions()) {
                                // Uses the manager saved by this call or by an earlier start.
                                // Advertising can therefore begin even when the server step found
                                // no BluetoothManager this time.
                                BluetoothManager aSet = ((BlePeripheralManager) this.payload).bluetoothManager;
                                if (aSet != null) {
                                    BluetoothAdapter adapter = aSet.getAdapter();
                                    if (adapter != null) {
                                        BluetoothLeAdvertiser adv = adapter.getBluetoothLeAdvertiser();
                                        if (adv != null) {
                                            ((BlePeripheralManager) this.payload).advertiser = adv;
                                            AdvertiseSettings settings = (new AdvertiseSettings.Builder()).setAdvertiseMode(advertiseMode).setConnectable(true).setTimeout(0).setTxPowerLevel(3).build();
                                            // Only the service UUID is advertised; the device name
                                            // is left out.
                                            AdvertiseData data = (new AdvertiseData.Builder())
                                                    .setIncludeDeviceName(false)
                                                    .addServiceUuid(new ParcelUuid(uuid))
                                                    .build();
                                            BluetoothLeAdvertiser advertiser = ((BlePeripheralManager) this.payload).advertiser;
                                            Intrinsics.checkNotNull(advertiser);
                                            // The outcome arrives later through callback2, so the
                                            // success(true) below does not mean that advertising
                                            // began.
                                            advertiser.startAdvertising(settings, data, callback2);
                                        }
                                    }
                                }
                            }
                            result.success(true);
                            return;
                        }
                        case "stop":
                            // Stops advertising only when the advertising flag is set. Errors from
                            // the stack are swallowed so the flag is reset either way.
                            if (((BlePeripheralManager) this.payload).hasBluetoothPermissions()) {
                                try {
                                    if (((BlePeripheralManager) this.payload).advertising) {
                                        BluetoothLeAdvertiser advertiser = ((BlePeripheralManager) this.payload).advertiser;
                                        if (advertiser != null) {
                                            advertiser.stopAdvertising(callback2);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                ((BlePeripheralManager) this.payload).advertising = false;
                            }
                            // Closes the server and empties both device sets, so a later sendToAll
                            // loops over no addresses until devices subscribe again.
                            if (((BlePeripheralManager) this.payload).hasBluetoothPermissions()) {
                                try {
                                    BluetoothGattServer server = ((BlePeripheralManager) this.payload).gattServer;
                                    if (server != null) {
                                        server.close();
                                    }
                                } catch (Exception e) {
                                }
                                ((BlePeripheralManager) this.payload).gattServer = null;
                                ((BlePeripheralManager) this.payload).connectedDevices.clear();
                                clientDevices3.clear();
                            }
                            result.success(true);
                            return;
                        // Only the stored bytes change; the running server and advertisement are
                        // not rebuilt.
                        case "updateDiscovery": {
                            String discoveryJson = (String)call.argument("discoveryJson");
                            if (discoveryJson == null) {
                                discoveryJson = "{}";
                            }
                            byte[] bytes = discoveryJson.getBytes(Charset.forName("UTF-8"));
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            ((BlePeripheralManager) this.payload).characteristicValue = bytes;
                            result.success(true);
                            return;
                        }
                        case "sendToDevice":
                            // Missing address or json arguments become empty strings rather than
                            // failing the call.
                            String json = (String)call.argument("json");
                            String deviceAddress1 = (String) call.argument("address");
                            if (deviceAddress1 == null) {
                                deviceAddress1 = "";
                            }
                            String json2 = json;
                            if (json == null) {
                                json2 = "";
                            }

                            ((BlePeripheralManager) this.payload).sendNotification(deviceAddress1, json2);
                            result.success(true);
                            return;
                        case "sendToAll":
                            String broadcastJson = (String)call.argument("json");
                            if (broadcastJson == null) {
                                broadcastJson = "";
                            }
                            // Iterates a copy of the subscriber set, so changes to the set while
                            // notifications go out do not disturb this loop.
                            Iterable devices = (Iterable)CollectionsKt.toList(clientDevices3);
                            Iterator iterator = devices.iterator();

                            while(iterator.hasNext()) {
                                Object element = iterator.next();
                                String deviceAddr = (String)element;
                                ((BlePeripheralManager) this.payload).sendNotification(deviceAddr, broadcastJson);
                            }

                            result.success(true);
                            return;
                    }
                }

                result.notImplemented();
                return;
            case 22:
                // Enables the alias whose name equals icon and disables every other one (states 1
                // and 2). Flag 1 asks the system not to kill the app. An icon that names no alias
                // leaves every alias disabled, and a missing argument selects IconPurple.
                if (Intrinsics.areEqual(call.method, "setIcon")) {
                    String call3 = (String)call.argument("icon");
                    String icon = call3 != null ? call3 : "IconPurple";

                    try {
                        String pkg = ((MainActivity) payload).getPackageName();
                        PackageManager pm = ((MainActivity) this.payload).getPackageManager();
                        Iterable aliases = ((MainActivity) this.payload).iconAliases;
                        Iterator aliasIterator = aliases.iterator();

                        while(aliasIterator.hasNext()) {
                            Object element = aliasIterator.next();
                            String alias = (String)element;
                            // Component names are the package name, a dot and the alias; for
                            // example, alias IconPurple in package pkg gives pkg.IconPurple.
                            pm.setComponentEnabledSetting(new ComponentName(pkg, pkg + "." + alias), Intrinsics.areEqual(alias, icon) ? 1 : 2, 1);
                        }

                        result.success(true);
                    } catch (Exception e) {
                        // Any failure, such as an alias not declared as a component, replies
                        // ICON_ERROR with the exception message.
                        String message = e.getMessage();
                        result.error("ICON_ERROR", message, null);
                    }
                } else {
                    result.notImplemented();
                }

                return;
            default:
                // Reached for any kind other than 21 and 22, so the payload must be a WifiSession.
                Executor executor = (( (WifiSession)payload).executor);
                Context context = (( (WifiSession)payload).context);
                String methodName = call.method;
                if (methodName != null) {
                    switch (methodName) {
                        case "init":
                            // On a device without Wi-Fi Direct, manager and channel stay null. The
                            // methods below check manager before using it, and init still
                            // registers the receiver and replies true.
                            Object wifiService = context.getSystemService("wifip2p");
                            ((WifiSession)this.payload).manager = wifiService instanceof WifiP2pManager ? (WifiP2pManager)wifiService : null;
                            ((WifiSession)this.payload).channel = (((WifiSession)this.payload).manager) != null ? ((WifiSession)payload).manager.initialize(context, Looper.getMainLooper(), null) : null;
                            // The channel is bound to the main looper, so P2P callbacks run on the
                            // main thread. The four actions cover Wi-Fi Direct state, peer list,
                            // connection and this device's changes, all routed to one
                            // PeerReceiver.
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.net.wifi.p2p.STATE_CHANGED");
                            filter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
                            filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
                            filter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
                            PeerReceiver receiver = new PeerReceiver(3, (WifiSession) this.payload);
                            ((WifiSession)this.payload).receiver = receiver;
                            // SDK 33 and later registers it as exported; older versions
                            // use plain registerReceiver.
                            if (Build.VERSION.SDK_INT >= 33) {
                                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                            } else {
                                context.registerReceiver(receiver, filter);
                            }

                            // The Job is queued only when no open server socket exists, so a
                            // repeated init while the socket is open does not queue another.
                            if (((WifiSession)this.payload).serverSocket == null || ((WifiSession)this.payload).serverSocket.isClosed()) {
                                executor.execute(new Job(16, (WifiSession) payload));
                            }

                            result.success(true);
                            return;
                        case "discover":
                            // Discovery runs only when isReady holds. The reply is true either
                            // way, and the outcome arrives later through PeerDiscoveryCallback.
                            if (((WifiSession)payload).isReady()) {
                                WifiP2pManager manager = ((WifiSession)payload).manager;
                                if (manager != null) {
                                    manager.discoverPeers(((WifiSession)payload).channel, new PeerDiscoveryCallback((WifiSession) this.payload));
                                }
                            }

                            result.success(true);
                            return;
                        case "connect":
                            String deviceAddr1 = (String)call.argument("deviceAddress");
                            // A missing deviceAddress falls back to the empty string held in
                            // deviceAddr2; the connection result comes later through
                            // PeerConnectCallback.
                            String deviceAddr3 = deviceAddr1 != null ? deviceAddr1 : deviceAddr2;
                            if (((WifiSession)payload).isReady()) {
                                WifiP2pConfig config = new WifiP2pConfig();
                                config.deviceAddress = deviceAddr3;
                                WifiP2pManager manager = ((WifiSession)payload).manager;
                                if (manager != null) {
                                    manager.connect(((WifiSession)payload).channel, config, new PeerConnectCallback(deviceAddr3, (WifiSession) payload));
                                }
                            }

                            result.success(true);
                            return;
                        case "disconnect":
                            WifiP2pManager manager = ((WifiSession)payload).manager;
                            // removeGroup is given no listener, so its success or failure is not
                            // reported back.
                            if (manager != null) {
                                manager.removeGroup(((WifiSession)payload).channel, null);
                            }

                            result.success(true);
                            return;
                        case "send":
                            String json3 = (String)call.argument("json");

                            String deviceAddress2 = (String)call.argument("address");

                            // The send is handed to the executor rather than run here, with a
                            // missing address or json replaced by an empty string.
                            executor.execute(new TaskRunnable((WifiSession) payload, deviceAddress2 != null ? deviceAddress2 : "", json3 != null ? json3 : "", 5));
                            result.success(true);
                            return;
                        case "stop":
                            // unregisterReceiver throws when the receiver is not registered. That
                            // error and any socket close error are swallowed so stop goes on to
                            // clear the session fields.
                            try {
                                PeerReceiver registered = ((WifiSession)payload).receiver;
                                if (registered != null) {
                                    context.unregisterReceiver(registered);
                                }
                            } catch (Exception e) {
                            }
                            ((WifiSession)payload).receiver = null;

                            try {
                                ServerSocket serverSocket = ((WifiSession)payload).serverSocket;
                                if (serverSocket != null) {
                                    serverSocket.close();
                                }
                            } catch (Exception e) {
                            }

                            ((WifiSession)payload).serverSocket = null;
                            // Peer discovery is stopped, but the manager and channel fields are
                            // left set.
                            WifiP2pManager p2pManager = ((WifiSession)payload).manager;
                            if (p2pManager != null) {
                                p2pManager.stopPeerDiscovery(((WifiSession)payload).channel, null);
                            }

                            result.success(true);
                            return;
                    }
                }

                result.notImplemented();
        }
    }
}
