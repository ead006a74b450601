/*
 * Carries a kind number and two untyped slots that its methods cast according to the kind.
 * onDescribeReply runs on a kind 3 holder and takes a kind 5 holder, hands the description to the
 * listener and queues one SETUP per controllable track. H carries the client on after a PAUSE
 * reply.
 */
package tasks;

import android.net.Uri;

import com.google.common.base.Preconditions;

import kotlin.Pair;

import rtsp.RtspHeaders;
import rtsp.RtspClient;
import rtsp.RtspMessageUtil;
import rtsp.SessionDescription;

/**
 * Holds two values for the behaviour that {@code kind} picks. Kind 3: second is the RTSP client
 * ({@link RtspClient}) whose replies onDescribeReply and H follow up. Kind 5: a DESCRIBE reply,
 * first its headers and second its parsed SDP.
 */
public final class KindHolder {
    public final int kind;
    public final Object first;
    public final Object second;

    public KindHolder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Hands a DESCRIBE reply on to the session listener, queues a TCP SETUP for each media section
     * with a control URL (against Content-Base, else the URI) and sends the first.
     */
    public void onDescribeReply(KindHolder reply) {
        RtspClient client = (RtspClient) second;
        RtspHeaders headers = (RtspHeaders) reply.first;
        SessionDescription description = (SessionDescription) reply.second;
        // The listener hears of the description before any SETUP is queued or sent.
        client.sessionListener.onSessionDescription(headers, description);
        String contentBase = headers.b("Content-Base");
        Uri base = contentBase == null ? client.uri : Uri.parse(contentBase);
        for (SessionDescription section : description.sections) {
            String control = section.attributes.get("control");
            if (control != null) {
                // Channels are assigned in pairs from the queue size, so the first queued track
                // gets 0-1, the second 2-3 and the third 4-5.
                int channel = 2 * client.pendingSetups.size();
                client.pendingSetups.add(new Pair<>(RtspMessageUtil.resolve(base, control),
                        "RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel + 1)));
            }
        }
        // Sections without a control attribute are skipped; if nothing is queued, the listener's f
        // is called with a null error and no request is sent.
        if (client.pendingSetups.isEmpty()) {
            client.sessionListener.f("No playable track.", null);
            return;
        }
        client.sendNextSetup();
    }

    /** After a PAUSE reply: playing becomes ready, and a pending position is played from. */
    public void H() {
        RtspClient client = (RtspClient) second;
        // Any state other than 2 throws IllegalStateException here.
        Preconditions.checkState(client.state == 2);
        client.state = 1;
        // PLAY is sent only when A differs from -9223372036854775807.
        if (client.A != -9223372036854775807L) {
            client.sendPlay(client.A);
        }
    }
}
