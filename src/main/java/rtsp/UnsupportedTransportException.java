/*
 * A distinct RtspPlaybackException subtype, so a refused UDP SETUP can be caught apart from other
 * failures.
 */
package rtsp;

/** The server refused a SETUP over UDP (461 Unsupported Transport). */
public final class UnsupportedTransportException extends RtspPlaybackException {
    public UnsupportedTransportException(String message) {
        super(message);
    }
}
