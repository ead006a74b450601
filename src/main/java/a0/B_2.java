package a0;

/** The player's listener for its renderers' events. */
public final class B_2 {
    public final G_2 a;

    public B_2(G_2 a) {
        this.a = a;
    }
}
