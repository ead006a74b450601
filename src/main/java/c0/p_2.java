package c0;

import a0.B_2;

/** Hands a video renderer's events to the player's component listener b. */
public final class p_2 {
    public final B_2 b;

    public p_2(B_2 b) {
        this.b = b;
    }
}
