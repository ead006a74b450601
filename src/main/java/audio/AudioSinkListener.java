package audio;

/** Told about the audio output's track. */
public interface AudioSinkListener {
    /** The track was flushed and released. */
    void onTrackReleased();
}
