package z2;

/** Stand-in for Flutter's stream handler: the Dart side starts and stops listening. */
public interface StreamHandler {
    void onListen(Object arguments, h events);

    void onCancel(Object arguments);
}
