/*
 * Immutable event object carrying the new VideoSize.
 */
package player;

import media.VideoSize;

/** The event of a new video size (event 25). */
public final class VideoSizeChangedEvent {
    public final VideoSize size;

    public VideoSizeChangedEvent(VideoSize size) {
        this.size = size;
    }
}
