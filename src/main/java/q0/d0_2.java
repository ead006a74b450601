package q0;

import y0.A_2;

/** Told when a loader asks to go on loading. */
public interface d0_2 {
    void E(A_2 loader);
}
