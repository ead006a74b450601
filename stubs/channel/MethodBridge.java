/*
 * Handlers and outgoing calls live in the shared messenger, keyed by channel name.
 */
package channel;

import app.plugin.MethodCallHandler;
import app.plugin.MethodCallResult;

import io.flutter.plugin.common.BinaryMessenger;

/** Stand-in for Flutter's method channel: one named channel on the messenger. */
public final class MethodBridge {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodBridge(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.methodHandlers.put(name, handler);
    }

    /** Sends a call to the Dart side; no Dart code answers here, so the callback is not called. */
    public void invoke(String method, Object arguments, MethodCallResult callback) {
        messenger.sentToDart.add(new Object[] {name, method, arguments});
    }
}
