package a0;

/** A decoder's counters, written under their own lock. */
public final class d {
}
