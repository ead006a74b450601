package m0;

import android.net.Uri;

/** An RTSP request: URI, method number, headers and body. */
public final class B_2 {
    public final Uri a;
    public final int b;
    public final o c;
    public final String d;

    public B_2(Uri a, int b, o c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
