/*
 * An IOException for input that could not be parsed; malformed builds one carrying the message and
 * the underlying cause.
 */
package media;

import java.io.IOException;

/** A malformed media message, header or description. */
public final class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ParserException malformed(String message, Throwable cause) {
        return new ParserException(message, cause);
    }
}
