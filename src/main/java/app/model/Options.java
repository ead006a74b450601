package app.model;

/** The options a Sink works with. */
public final class Options {
}
