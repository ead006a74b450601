/*
 * A runnable keyed by a kind number; its body runs the accept loop of a WifiSession's server
 * socket. It stores the socket in the session so the session can close it, and hands each accepted
 * client, wrapped in a DispatchRunnable, to the session's cached executor.
 */
package app.emoji;

import app.ble.peripheral.DispatchRunnable;
import app.host.WifiSession;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;

/** A background job; kind picks what it does, and only kind 16 is used. */
public final class Job implements Runnable {
    public final int kind;
    public final Object target;

    public Job(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Kind 16: serves the session's socket on the port that senders use, handing each client
        // to the executor, until the socket is closed.
        WifiSession session = (WifiSession) target;
        try {
            // If the port cannot be bound, an IOException ends the job at once with only a log
            // line.
            ServerSocket serverSocket = new ServerSocket(47780);
            session.serverSocket = serverSocket;
            // accept blocks; closing the socket from another thread makes it throw, and the catch
            // below ends the loop.
            while (!serverSocket.isClosed()) {
                session.executor.execute(new DispatchRunnable(2, session, serverSocket.accept()));
            }
        } catch (IOException e) {
            Log.d("WifiDirectPlugin", "server stopped: " + e.getMessage());
        }
    }
}
