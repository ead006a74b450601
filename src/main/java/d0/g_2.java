package d0;

import m0.G_2;
import m0.o;

/** Receives what the RTSP session learns about the stream, and its failures. */
public interface g_2 {
    /** The headers and parsed SDP of the DESCRIBE reply. */
    void onSessionDescription(o headers, G_2 description);

    /** The session failed; {@code error} is null when no exception caused it. */
    void f(String message, Throwable error);
}
