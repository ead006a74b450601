package r2;

/** Stand-in for the Dart executor: it holds the messenger that the channels use. */
public final class b_2 {
    public final Messenger m = new Messenger();
}
