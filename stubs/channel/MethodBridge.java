package channel;

import app.plugin.MethodCallHandler;
import app.plugin.MethodCallResult;

import r2.Messenger;

/** Stand-in for Flutter's method channel: one named channel on the messenger. */
public final class MethodBridge {
    public final Messenger messenger;
    public final String name;

    public MethodBridge(Messenger messenger, String name) {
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
