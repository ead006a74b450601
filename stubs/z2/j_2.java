package z2;

import r2.Messenger;

/** Stand-in for Flutter's event channel: one named stream on the messenger. */
public final class j_2 {
    public final Messenger messenger;
    public final String name;

    public j_2(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.streamHandlers.put(name, handler);
    }
}
