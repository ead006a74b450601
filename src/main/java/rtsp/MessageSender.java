/*
 * Builds and sends RTSP requests for an RtspClient, reached through k. buildRequest numbers each
 * request with the next CSeq, strips user info from the URI and adds an Authorization header when
 * the client holds a challenge. send registers the request in the client's pending map by CSeq,
 * renders the request line and headers, and passes them to the MessageWriter; l rebuilds the last
 * sent request with new common headers.
 */
package rtsp;

import android.net.Uri;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends an RTSP client's requests: i is the next CSeq, j the last request sent, k the client
 * ({@link RtspClient}). Also used as a reply: i the status, j the headers, k the body.
 */
public final class MessageSender {
    public int i;
    public Object j;
    public Object k;

    /** A request with the common headers, Authorization when challenged, then extra ones. */
    public RtspRequest buildRequest(int method, String sessionId, Map<String, String> extra, Uri uri) {
        RtspClient client = (RtspClient) k;
        uri = RtspMessageUtil.withoutUserInfo(uri);
        // i++ gives each built request a new CSeq in order, even one that is never sent.
        HeadersBuilder headers = new HeadersBuilder(i++, client.userAgent, sessionId);
        if (client.authInfo != null) {
            // The header is computed against the stripped URI, the same one put in the request
            // line.
            headers.add("Authorization", client.authInfo.header(client.credentials, uri, method));
        }
        for (Map.Entry<String, String> header : extra.entrySet()) {
            headers.add(header.getKey(), header.getValue());
        }
        return new RtspRequest(uri, method, new RtspHeaders(headers), "");
    }

    /** Records the request as pending under its CSeq and writes it. */
    public void send(RtspRequest request) {
        RtspClient client = (RtspClient) k;
        int cSeq = Integer.parseInt(request.c.b("CSeq"));
        // A CSeq that is already pending throws IllegalStateException, because pending requests
        // are keyed by this number.
        Preconditions.checkState(client.n.get(cSeq) == null);
        client.n.append(cSeq, request);
        ImmutableList.Builder<String> lines = ImmutableList.builderWithExpectedSize(8);
        lines.add(RtspMessageUtil.methodName(request.b) + " " + request.uri + " RTSP/1.0");
        for (String name : request.c.values.keySet()) {
            for (String value : request.c.values.get(name)) {
                lines.add(name + ": " + value);
            }
        }
        // The empty line ends the headers, so after joining with CRLF a blank line separates them
        // from the body.
        lines.add("");
        lines.add(request.body);
        client.messageWriter.send(lines.build());
        // Remembered so that l can resend it.
        j = request;
    }

    /** Sends the last request again with fresh common headers. */
    public void l() {
        RtspClient client = (RtspClient) k;
        RtspRequest last = (RtspRequest) j;
        Map<String, String> extra = new LinkedHashMap<>();
        for (String name : last.c.values.keySet()) {
            // These are dropped because buildRequest adds fresh ones: a new CSeq and the current
            // session and authorization.
            if (!List.of("CSeq", "User-Agent", "Session", "Authorization").contains(name)) {
                // Only the last value of each remaining header is carried over.
                extra.put(name, last.c.b(name));
            }
        }
        send(buildRequest(last.b, client.sessionId, extra, last.uri));
    }
}
