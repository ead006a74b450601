/*
 * An IOException for RTSP playback failures, built either from a message or by wrapping the
 * exception that caused it.
 */
package rtsp;

import java.io.IOException;

/** An RTSP playback error: a refused request or a reply that could not be used. */
public class RtspPlaybackException extends IOException {
    public RtspPlaybackException(String message) {
        super(message);
    }

    public RtspPlaybackException(Throwable cause) {
        super(cause);
    }
}
