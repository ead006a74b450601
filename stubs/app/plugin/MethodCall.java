/*
 * argument(key) gives null when the whole map is null.
 */
package app.plugin;

import java.util.Map;

/** Stand-in for Flutter's method call: the method name and its map of arguments. */
public final class MethodCall {
    public final String method;
    public final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
