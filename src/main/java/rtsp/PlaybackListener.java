package rtsp;

import java.util.List;

/** Receives the start of RTSP playback. */
public interface PlaybackListener {
    /** Playback started at {@code startUs}, with each track's {@link TrackTiming} timing. */
    void onPlaybackStarted(long startUs, List<?> trackTimings);
}
