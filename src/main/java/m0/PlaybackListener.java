package m0;

import java.util.List;

/** Receives the start of RTSP playback. */
public interface PlaybackListener {
    /** Playback started at {@code startUs}, with each track's {@link D_2} timing. */
    void d(long startUs, List<?> trackTimings);
}
