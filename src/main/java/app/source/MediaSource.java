package app.source;

/** A source of media that loads payloads. */
public interface MediaSource {
}
