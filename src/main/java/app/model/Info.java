package app.model;

/** Information told to a Listener. */
public final class Info {
}
