/*
 * A concrete class of public collections here, where Flutter's BinaryMessenger is an interface of
 * send and handler methods.
 */
package io.flutter.plugin.common;

import app.plugin.MethodCallHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's binary messenger. It keeps each channel's handler by name,
 * and keeps the method calls that the app sends to the Dart side, in order, for the Dart side
 * (stubs/dart or a test) to read.
 */
public final class BinaryMessenger {
    public final Map<String, MethodCallHandler> methodHandlers = new HashMap<>();
    public final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    /** Each call sent to the Dart side: channel name, method, arguments. */
    public final List<Object[]> sentToDart = new ArrayList<>();
}
