/*
 * Single-method interface, so a method reference such as got::add can implement it.
 */
package video;

import media.VideoSize;

/** Told the size of the video. */
public interface VideoSizeListener {
    void onVideoSizeChanged(VideoSize size);
}
