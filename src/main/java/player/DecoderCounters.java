package player;

/** A decoder's counters, written under their own lock. */
public final class DecoderCounters {
}
