package b0;

/** An analytics event picked by kind: 24, a new video input format. */
public final class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }
}
