/*
 * The handler answers through the result object passed with each call.
 */
package app.plugin;

/** Stand-in for Flutter's handler of the calls that arrive on a method channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodCallResult result);
}
