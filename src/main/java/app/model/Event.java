package app.model;

/** Something that happened, told to a Listener. */
public final class Event {
}
