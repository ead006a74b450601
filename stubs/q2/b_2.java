package q2;

/** Stand-in for the Flutter engine: it holds the Dart executor. */
public final class b_2 {
    public final r2.b_2 c = new r2.b_2();
}
