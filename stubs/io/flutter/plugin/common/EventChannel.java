/*
 * Setting a handler does not start it. The sink has only success, without Flutter's error and
 * endOfStream.
 */
package io.flutter.plugin.common;

/** Stand-in for Flutter's event channel: one named stream on the messenger. */
public final class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.streamHandlers.put(name, handler);
    }

    /** The Dart side starts and stops listening. */
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** success(event) sends one event to the Dart side. */
    public interface EventSink {
        void success(Object event);
    }
}
