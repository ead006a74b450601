/*
 * App.reply records whichever of these three methods the handler calls.
 */
package app.plugin;

/** Stand-in for Flutter's reply to one method call. */
public interface MethodCallResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
