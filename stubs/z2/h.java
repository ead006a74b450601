package z2;

/** Stand-in for Flutter's event sink: a(event) sends one event to the Dart side. */
public interface h {
    void a(Object event);
}
