package T;

import java.io.IOException;

/** A malformed media message, header or description. */
public final class I_2 extends IOException {
    public I_2(String message, Throwable cause) {
        super(message, cause);
    }

    public static I_2 b(String message, Throwable cause) {
        return new I_2(message, cause);
    }
}
