package m0;

import android.net.Uri;
import android.util.SparseArray;

import com.google.common.collect.ImmutableMap;

import androidx.datastore.preferences.protobuf.l_2;

import java.util.ArrayDeque;
import java.util.Locale;

import kotlin.Pair;

/** The state of one RTSP client session. */
public final class n_2 {
    public final d0.g_2 i;
    public final PlaybackListener j;
    /** The User-Agent. */
    public final String k;
    /** The SETUPs still to send: track URI and Transport. */
    public final ArrayDeque<Pair<Uri, String>> l = new ArrayDeque<>();
    /** Sent requests awaiting their reply, by CSeq. */
    public final SparseArray<B_2> n = new SparseArray<>();
    public final D2.b_2 o = new D2.b_2();
    public Uri p;
    public final y q;
    /** The credentials, or null. */
    public Z1.a_2 r;
    /** The session id, or null before the first SETUP reply. */
    public String s;
    /** The session timeout (ms). */
    public long t = 60_000;
    public m_2 u;
    /** The challenge requests answer, or null. */
    public AuthInfo v;
    /** -1 uninitialized, 0 init, 1 ready, 2 playing. */
    public int w = -1;
    /** Whether a 401 has been answered with credentials. */
    public boolean y;
    /** The position (us) to play from after a PAUSE reply, or unset. */
    public long A = -9223372036854775807L;

    public n_2(d0.g_2 i, PlaybackListener j, String k, Uri p, y q) {
        this.i = i;
        this.j = j;
        this.k = k;
        this.p = p;
        this.q = q;
        r = A_2.d(p);
        o.k = this;
    }

    /** Reports an error to the session listener. */
    public static void a(n_2 client, l_2 error) {
        client.i.f(error.getMessage(), error);
    }

    /** Sends the next queued SETUP, or PLAY from the start when none is left. */
    public void b() {
        Pair<Uri, String> setup = l.poll();
        if (setup == null) {
            c(0);
            return;
        }
        w = 0;
        o.m(o.h(10, s, ImmutableMap.of("Transport", setup.getSecond()), setup.getFirst()));
    }

    /** Sends PLAY from {@code startUs}. */
    public void c(long startUs) {
        String range = String.format(Locale.US, "npt=%.3f-", startUs / 1_000_000.0);
        o.m(o.h(6, s, ImmutableMap.of("Range", range), p));
    }
}
