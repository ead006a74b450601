package app.model;

/** Settings that a Listener is told about. */
public final class Config {
}
