/*
 * Runs one of nine unrelated jobs chosen by kind, and the kind decides the meaning and cast type
 * of each of the three arguments, so a mismatched combination fails with ClassCastException at the
 * first cast. The jobs cover starting a font metadata load, calling a channel method, rebuilding
 * an analytics queue tracker, releasing an AudioTrack, sending BLE and socket events and
 * registering a view handle. Kind 5 posts kind 6 to the session's main handler when a send fails,
 * so those two work as a pair.
 */
package app.emoji;

import analytics.AnalyticsHub;
import analytics.PeriodQueueTracker;

import app.ble.peripheral.BlePeripheralManager;
import app.ble.peripheral.DispatchRunnable;

import audio.AudioSinkListener;
import callback.LoaderCallback;
import channel.MethodBridge;

import collections.ArrayFrozenList;
import collections.FrozenList;
import collections.FrozenListBuilder;

import core.PlayerBase;
import core.PlayerImpl;

import fonts.FontInitTask;

import playback.PeriodInfo;
import playback.PlayerApi;

import plugin.ChannelPlugin;
import sink.AudioOutput;
import source.PeriodId;
import support.Helpers;
import app.host.WifiSession;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

import views.ViewCallbackHolder;
import views.ViewController;
import views.ViewEntry;
import views.ViewHandle;
import views.ViewRecord;
import views.ViewRegistry;

import android.bluetooth.BluetoothDevice;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRunnable implements Runnable {
    /**
     * Chooses the branch in run; every value outside 0 to 7 takes the default view branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // Kind 0: first is the font task, second the callback to report to, third the
                    // executor the load runs on.
                    FontInitTask task = (FontInitTask) first;
                    LoaderCallback callback = (LoaderCallback) second;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                    try {
                        FontConfig config = Helpers.createFontConfig(task.context);
                        if (config == null) {
                            // A missing font config is thrown so the catch below reports it
                            // through the same failure path.
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        FontMetadataLoader loader = (FontMetadataLoader) config.loader;
                        // The executor is stored on the loader under its lock, so it is in place
                        // before load starts.
                        synchronized (loader.lock) {
                            loader.executor = executor;
                        }
                        // The wrapper shuts the executor down once the load reports success or
                        // failure.
                        config.loader.load(new ExecutorShutdownCallback(callback, executor));
                    } catch (Throwable e) {
                        // Errors thrown before or by the load call go to the plain callback, and
                        // the executor is shut down here because the wrapper may never get a
                        // result.
                        callback.onFailed(e);
                        executor.shutdown();
                    }
                    return;
                }
            case 1:
                {
                    // Kind 1: calls the named method with the arguments on the plugin's channel,
                    // passing no result handler, or logs instead when the channel is null.
                    ChannelPlugin plugin = (ChannelPlugin) first;
                    String method = (String) second;
                    HashMap arguments = (HashMap) third;
                    MethodBridge channel = plugin.methodChannel;
                    if (channel != null) {
                        channel.invoke(method, arguments, null);
                    } else {
                        plugin.log("invokeMethodUIThread: tried to call method on closed channel: ".concat(method), 3);
                    }
                    return;
                }
            case 2:
                {
                    // Kind 2: rebuilds the analytics queue tracker from the builder's queue and
                    // the given reading period.
                    PlayerImpl playerImpl = (PlayerImpl) first;
                    FrozenListBuilder builder = (FrozenListBuilder) second;
                    PeriodId readingPeriod = (PeriodId) third;
                    AnalyticsHub analytics = playerImpl.analytics;
                    ArrayFrozenList queue = builder.build();
                    PeriodQueueTracker tracker = analytics.queueTracker;
                    PlayerApi player = analytics.player;
                    tracker.queue = FrozenList.copyOf(queue);
                    if (!queue.isEmpty()) {
                        // The first queue element becomes the playing period, and the reading
                        // period is stored only when the queue is non-empty.
                        tracker.playingPeriod = (PeriodId) queue.get(0);
                        // This throws NullPointerException if readingPeriod is null, before the
                        // reading period is stored; the queue and playing period are already set.
                        readingPeriod.getClass();
                        tracker.readingPeriod = readingPeriod;
                    }
                    // The current period is worked out only when none is set yet, from the player,
                    // the new queue, the playing period and the tracker's period.
                    if (tracker.currentPeriod == null) {
                        tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, (FrozenList) tracker.queue, (PeriodId) tracker.playingPeriod, (PeriodInfo) tracker.period);
                    }
                    // The timelines are refreshed from the player's current timeline every time,
                    // whether or not the queue is empty.
                    tracker.updateTimelines(((PlayerBase) player).currentTimeline());
                    return;
                }
            case 3:
                {
                    // Kind 3: flushes and releases the track; the finally block notifies the
                    // listener and updates the shared release count even if the release throws.
                    AudioTrack audioTrack = (AudioTrack) first;
                    Handler handler = (Handler) second;
                    AudioSinkListener listener = (AudioSinkListener) third;
                    try {
                        audioTrack.flush();
                        audioTrack.release();
                    } finally {
                        // The listener is notified only while the handler's looper thread is still
                        // alive.
                        if (handler.getLooper().getThread().isAlive()) {
                            handler.post(new IndexedRunnable(9, listener));
                        }
                        synchronized (AudioOutput.releaseLock) {
                            // The shared count is decremented under releaseLock; when it reaches 0
                            // the shared executor is shut down and set to null, so later code
                            // finds no executor.
                            if (--AudioOutput.pendingReleaseCount == 0) {
                                ExecutorService releaseExecutor = AudioOutput.releaseExecutor;
                                releaseExecutor.shutdown();
                                AudioOutput.releaseExecutor = null;
                            }
                        }
                    }
                    return;
                }
            case 4:
                {
                    // Kind 4: sends a data_received event map with the device's address and the
                    // JSON payload through the manager's dispatcher.
                    BlePeripheralManager manager = (BlePeripheralManager) first;
                    Pair[] pairs = new Pair[3];
                    BluetoothDevice device = (BluetoothDevice) second;
                    String json = (String) third;
                    pairs[0] = new Pair("event", "data_received");
                    String address = device.getAddress();
                    pairs[1] = new Pair("address", address);
                    pairs[2] = new Pair("json", json);
                    BlePeripheralManager.access$dispatchEvent(manager, MapsKt.mapOf(pairs));
                    return;
                }
            case 5:
                {
                    // Kind 5: writes the string as UTF-8 over a new TCP connection to port 47780
                    // of host, waiting at most 5000 ms to connect, then posts a success dispatch
                    // to the session's main handler.
                    WifiSession plugin = (WifiSession) first;
                    String host = (String) second;
                    String data = (String) third;
                    Handler handler = (Handler) plugin.mainHandler;
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(host, 47780), 5000);
                        OutputStream outputStream = socket.getOutputStream();
                        Charset charset = Charsets.UTF_8;
                        OutputStreamWriter writer = new OutputStreamWriter(outputStream, charset);
                        BufferedWriter bufferedWriter = new BufferedWriter(writer, 8192);
                        bufferedWriter.write(data);
                        // The writer buffers up to 8192 characters, and closing the socket does
                        // not flush the writer, so without this flush the data could be lost.
                        bufferedWriter.flush();
                        socket.close();
                        handler.post(new DispatchRunnable(1, plugin, host));
                    } catch (Exception e) {
                        Log.e("WifiDirectPlugin", "sendData error: " + e.getMessage());
                        // A failed connect or write closes the socket too, so its descriptor is
                        // released.
                        try {
                            socket.close();
                        } catch (Exception closeError) {
                        }
                        // The failure is reported on the handler's thread by posting kind 6 with
                        // the caught exception.
                        handler.post(new TaskRunnable(plugin, host, e, 6));
                    }
                    return;
                }
            case 6:
                {
                    // Kind 6: emits a send_failed event with the host and the exception's message,
                    // using an empty string when the message is null so the map holds no null
                    // value.
                    WifiSession plugin = (WifiSession) first;
                    String host = (String) second;
                    Throwable error = (Exception) third;
                    Pair eventPair = new Pair("event", "send_failed");
                    Pair addressPair = new Pair("address", host);
                    String message = error.getMessage();
                    String errorText = message == null ? "" : message;
                    plugin.sendEvent(MapsKt.mapOf(eventPair, addressPair, new Pair("error", errorText)));
                    return;
                }
            case 7:
                {
                    // Kind 7: emits a data_received event with the JSON and the sender's address,
                    // taken from the socket's remote address.
                    WifiSession plugin = (WifiSession) first;
                    Pair[] pairs = new Pair[3];
                    String json = (String) second;
                    Socket socket = (Socket) third;
                    pairs[0] = new Pair("event", "data_received");
                    pairs[1] = new Pair("json", json);
                    String hostAddress = socket.getInetAddress().getHostAddress();
                    pairs[2] = new Pair("fromAddress", hostAddress);
                    plugin.sendEvent(MapsKt.mapOf(pairs));
                    return;
                }
            default:
                {
                    // Any other kind: stores the name on the holder's target record and, when the
                    // entry has a handle, puts it in the registry under the entry's id and marks
                    // the controller dirty; refresh runs in both cases.
                    ViewCallbackHolder holder = (ViewCallbackHolder) first;
                    String name = (String) second;
                    ViewEntry entry = (ViewEntry) third;
                    ViewRecord record = (ViewRecord) holder.owner.target;
                    ViewController controller = record.controller;
                    record.name = name;
                    ViewHandle handle = entry.getHandle();
                    if (handle != null) {
                        ViewRegistry registry = controller.registry;
                        int id = entry.getId();
                        registry.state.entries.put(id, handle);
                        controller.dirty = true;
                    }
                    controller.refresh();
                    return;
                }
        }
    }
}
