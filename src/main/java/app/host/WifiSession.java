/*
 * Shared state of a Wi-Fi Direct session: the P2P manager and channel, the peer receiver, the
 * event sink, the server socket, and a cached thread pool for blocking work. Callbacks and jobs on
 * other threads report through sendEvent, which moves the event to the main thread.
 */
package app.host;

import app.ble.peripheral.DispatchRunnable;
import app.wifi.PeerReceiver;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The Wi-Fi Direct session behind the P2P method channel and its event channel. */
public final class WifiSession {
    public final Context context;
    /**
     * A cached pool creates threads on demand, so each accepted client gets its own thread with no
     * fixed cap.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public EventChannel.EventSink eventSink;
    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    public PeerReceiver receiver;
    public ServerSocket serverSocket;

    public WifiSession(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        // True only once both the manager and its channel have been set.
        return manager != null && channel != null;
    }

    /** Events reach the sink on the main thread. */
    public void sendEvent(Map event) {
        // Callable from any thread; the map is wrapped in a DispatchRunnable and queued on the
        // main Handler.
        mainHandler.post(new DispatchRunnable(0, this, event));
    }
}
