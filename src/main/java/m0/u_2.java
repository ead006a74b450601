package m0;

import androidx.datastore.preferences.protobuf.l_2;

/** The server refused a SETUP over UDP (461 Unsupported Transport). */
public final class u_2 extends l_2 {
    public u_2(String message) {
        super(message);
    }
}
