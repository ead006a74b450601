package G0;

/** A parsed RTSP Session header: the session id and its timeout in milliseconds. */
public final class c_2 {
    public final String k;
    public final long j;

    public c_2(String k, long j) {
        this.k = k;
        this.j = j;
    }
}
