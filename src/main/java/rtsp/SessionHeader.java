/*
 * Immutable pair built by RtspMessageUtil.parseSessionHeader, where timeoutMs is 60000 when the
 * header gives no timeout.
 */
package rtsp;

/** A parsed RTSP Session header: the session id and its timeout in milliseconds. */
public final class SessionHeader {
    public final String sessionId;
    public final long timeoutMs;

    public SessionHeader(String sessionId, long timeoutMs) {
        this.sessionId = sessionId;
        this.timeoutMs = timeoutMs;
    }
}
