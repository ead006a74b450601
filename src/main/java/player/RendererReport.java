package player;

/** A value a renderer reports to the player's render listeners. */
public final class RendererReport {
}
