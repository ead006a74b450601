package a0;

/** A value a renderer reports to the player's H listeners. */
public final class c_2 {
}
