package j0;

import android.net.Uri;

import com.google.common.base.Preconditions;

import kotlin.Pair;

import m0.A_2;
import m0.G_2;
import m0.n_2;
import m0.o;

/**
 * Holds two values for the behaviour that {@code i} picks. Kind 3: k is the RTSP client
 * ({@link n_2}) whose replies G and H follow up. Kind 5: a DESCRIBE reply, j its headers and k its
 * parsed SDP.
 */
public final class w_2 {
    public final int i;
    public final Object j;
    public final Object k;

    public w_2(int i, Object j, Object k) {
        this.i = i;
        this.j = j;
        this.k = k;
    }

    /**
     * Hands a DESCRIBE reply on to the session listener, queues a TCP SETUP for each media section
     * with a control URL (against Content-Base, else the URI) and sends the first.
     */
    public void G(w_2 reply) {
        n_2 client = (n_2) k;
        o headers = (o) reply.j;
        G_2 description = (G_2) reply.k;
        client.i.onSessionDescription(headers, description);
        String contentBase = headers.b("Content-Base");
        Uri base = contentBase == null ? client.p : Uri.parse(contentBase);
        for (G_2 section : description.sections) {
            String control = section.attributes.get("control");
            if (control != null) {
                int channel = 2 * client.l.size();
                client.l.add(new Pair<>(A_2.resolve(base, control),
                        "RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel + 1)));
            }
        }
        if (client.l.isEmpty()) {
            client.i.f("No playable track.", null);
            return;
        }
        client.b();
    }

    /** After a PAUSE reply: playing becomes ready, and a pending position is played from. */
    public void H() {
        n_2 client = (n_2) k;
        Preconditions.checkState(client.w == 2);
        client.w = 1;
        if (client.A != -9223372036854775807L) {
            client.c(client.A);
        }
    }
}
