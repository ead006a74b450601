package D2;

import android.net.Uri;

import c0.L_2;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import m0.A_2;
import m0.B_2;
import m0.n_2;
import m0.o;

/**
 * Sends an RTSP client's requests: i is the next CSeq, j the last request sent, k the client
 * ({@link n_2}). Also used as a reply: i the status, j the headers, k the body.
 */
public final class b_2 {
    public int i;
    public Object j;
    public Object k;

    /** A request with the common headers, Authorization when challenged, then extra ones. */
    public B_2 h(int method, String sessionId, Map<?, ?> extra, Uri uri) {
        n_2 client = (n_2) k;
        uri = A_2.withoutUserInfo(uri);
        L_2 headers = new L_2(i++, client.k, sessionId);
        if (client.v != null) {
            headers.add("Authorization", client.v.header(client.r, uri, method));
        }
        for (Map.Entry<?, ?> header : extra.entrySet()) {
            headers.add((String) header.getKey(), (String) header.getValue());
        }
        return new B_2(uri, method, new o(headers), "");
    }

    /** Records the request as pending under its CSeq and writes it. */
    public void m(B_2 request) {
        n_2 client = (n_2) k;
        int cSeq = Integer.parseInt(request.c.b("CSeq"));
        Preconditions.checkState(client.n.get(cSeq) == null);
        client.n.append(cSeq, request);
        ImmutableList.Builder<String> lines = ImmutableList.builderWithExpectedSize(8);
        lines.add(A_2.g(request.b) + " " + request.a + " RTSP/1.0");
        for (Iterator<?> names = request.c.a.keySet().iterator(); names.hasNext(); ) {
            String name = (String) names.next();
            for (Object value : request.c.a.get(name)) {
                lines.add(name + ": " + value);
            }
        }
        lines.add("");
        lines.add(request.d);
        client.q.b(lines.build());
        j = request;
    }

    /** Sends the last request again with fresh common headers. */
    public void l() {
        n_2 client = (n_2) k;
        B_2 last = (B_2) j;
        Map<String, String> extra = new LinkedHashMap<>();
        for (Object name : last.c.a.keySet()) {
            if (!List.of("CSeq", "User-Agent", "Session", "Authorization").contains(name)) {
                extra.put((String) name, last.c.b((String) name));
            }
        }
        m(h(last.b, client.s, extra, last.a));
    }
}
