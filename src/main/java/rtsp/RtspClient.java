/*
 * Holds the mutable state of one RTSP session and drives the SETUP-then-PLAY sequence.
 * Construction takes credentials from the URI's user info and links the MessageSender back to this
 * client, which its methods cast k to. sendNextSetup sends one queued SETUP per call and, once the
 * queue is empty, PLAY from 0. Every request goes through messageSender, which records it in n
 * under its CSeq.
 */
package rtsp;

import android.net.Uri;
import android.util.SparseArray;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayDeque;
import java.util.Locale;

import kotlin.Pair;

/** The state of one RTSP client session. */
public final class RtspClient {
    public final SessionListener sessionListener;
    public final PlaybackListener playbackListener;
    /** The User-Agent. */
    public final String userAgent;
    /** The SETUPs still to send: track URI and Transport. */
    public final ArrayDeque<Pair<Uri, String>> pendingSetups = new ArrayDeque<>();
    /** Sent requests awaiting their reply, by CSeq. */
    public final SparseArray<RtspRequest> n = new SparseArray<>();
    public final MessageSender messageSender = new MessageSender();
    public Uri uri;
    public final MessageWriter messageWriter;
    /** The credentials, or null. */
    public Credentials credentials;
    /** The session id, or null before the first SETUP reply. */
    public String sessionId;
    /** The session timeout (ms). */
    public long sessionTimeoutMs = 60_000;
    public KeepAliveMonitor keepAlive;
    /** The challenge requests answer, or null. */
    public AuthInfo authInfo;
    /** -1 uninitialized, 0 init, 1 ready, 2 playing. */
    public int state = -1;
    /** Whether a 401 has been answered with credentials. */
    public boolean authRetried;
    /** The position (us) to play from after a PAUSE reply, or unset. */
    public long A = -9223372036854775807L;

    public RtspClient(SessionListener sessionListener, PlaybackListener playbackListener, String userAgent, Uri uri, MessageWriter messageWriter) {
        this.sessionListener = sessionListener;
        this.playbackListener = playbackListener;
        this.userAgent = userAgent;
        this.uri = uri;
        this.messageWriter = messageWriter;
        credentials = RtspMessageUtil.parseUserInfo(uri);
        // Must happen before any request is built or sent, since MessageSender reads the client
        // from k.
        messageSender.k = this;
    }

    /** Reports an error to the session listener. */
    public static void reportError(RtspClient client, RtspPlaybackException error) {
        // The exception's own message is passed alongside the exception itself.
        client.sessionListener.f(error.getMessage(), error);
    }

    /** Sends the next queued SETUP, or PLAY from the start when none is left. */
    public void sendNextSetup() {
        // poll returns null on an empty queue instead of throwing, and that null is what leads to
        // PLAY.
        Pair<Uri, String> setup = pendingSetups.poll();
        if (setup == null) {
            sendPlay(0);
            return;
        }
        // Each SETUP sent puts the session back in state 0.
        state = 0;
        // The SETUP goes to the track URI, not the session URI, and carries the session id once an
        // earlier reply set it.
        messageSender.send(messageSender.buildRequest(10, sessionId, ImmutableMap.of("Transport", setup.getSecond()), setup.getFirst()));
    }

    /** Sends PLAY from {@code startUs}. */
    public void sendPlay(long startUs) {
        // Microseconds become seconds with three decimals and an open end, e.g. 2500000 gives
        // npt=2.500-; Locale.US keeps the decimal separator a dot.
        String range = String.format(Locale.US, "npt=%.3f-", startUs / 1_000_000.0);
        messageSender.send(messageSender.buildRequest(6, sessionId, ImmutableMap.of("Range", range), uri));
    }
}
