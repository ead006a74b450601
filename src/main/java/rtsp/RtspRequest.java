/*
 * Holds one RTSP request in final fields; b keeps the method number given to the constructor, in
 * RtspMessageUtil's numbering, and c the headers.
 */
package rtsp;

import android.net.Uri;

/** An RTSP request: URI, method number, headers and body. */
public final class RtspRequest {
    public final Uri uri;
    public final int b;
    public final RtspHeaders c;
    public final String body;

    public RtspRequest(Uri uri, int method, RtspHeaders headers, String body) {
        this.uri = uri;
        this.b = method;
        this.c = headers;
        this.body = body;
    }
}
