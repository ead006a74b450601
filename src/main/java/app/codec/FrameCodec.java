/*
 * Builds a data URI string from raw bytes by prefixing the MIME type and base64-encoding the
 * payload with the standard alphabet.
 */
package app.codec;

import java.util.Base64;

/** Encodes frame bytes as text. */
public final class FrameCodec {
    private FrameCodec() {}

    /** The bytes as a base64 data URI of their MIME format. */
    public static String encode(byte[] data, String format) {
        return "data:" + format + ";base64," + Base64.getEncoder().encodeToString(data);
    }
}
