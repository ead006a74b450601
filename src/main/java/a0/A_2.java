package a0;

import T.g0_2;

/** The event of a new video size (event 25). */
public final class A_2 {
    public final g0_2 size;

    public A_2(g0_2 size) {
        this.size = size;
    }
}
