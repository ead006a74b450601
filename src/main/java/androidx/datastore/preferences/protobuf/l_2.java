package androidx.datastore.preferences.protobuf;

import java.io.IOException;

/** An RTSP playback error: a refused request or a reply that could not be used. */
public class l_2 extends IOException {
    public l_2(String message) {
        super(message);
    }

    public l_2(Throwable cause) {
        super(cause);
    }
}
