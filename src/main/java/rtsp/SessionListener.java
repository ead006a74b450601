package rtsp;

/** Receives what the RTSP session learns about the stream, and its failures. */
public interface SessionListener {
    /** The headers and parsed SDP of the DESCRIBE reply. */
    void onSessionDescription(RtspHeaders headers, SessionDescription description);

    /** The session failed; {@code error} is null when no exception caused it. */
    void f(String message, Throwable error);
}
