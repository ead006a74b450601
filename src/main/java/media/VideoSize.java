/*
 * Immutable pair of width and height in pixels describing one video size.
 */
package media;

/** The size of a video, in pixels. */
public final class VideoSize {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
