package T;

/** The size of a video, in pixels. */
public final class g0_2 {
    public final int width;
    public final int height;

    public g0_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
