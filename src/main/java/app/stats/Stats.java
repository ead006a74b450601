package app.stats;

/** Statistics told to a Listener. */
public final class Stats {
}
