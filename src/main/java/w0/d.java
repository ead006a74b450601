package w0;

/** A video output that reports the video's size to its listener h. */
public final class d {
    public final VideoSizeListener h;

    public d(VideoSizeListener h) {
        this.h = h;
    }
}
