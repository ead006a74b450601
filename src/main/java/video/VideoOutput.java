/*
 * Holds the size listener, which a dispatched video size reaches through this object.
 */
package video;

/** A video output that reports the video's size to its size listener. */
public final class VideoOutput {
    public final VideoSizeListener sizeListener;

    public VideoOutput(VideoSizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }
}
