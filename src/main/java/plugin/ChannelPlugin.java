/*
 * Keeps a plugin's method channel, nulled once it closes, and logs through android.util.Log under
 * the fixed tag ChannelPlugin.
 */
package plugin;

import android.util.Log;

import channel.MethodBridge;

/** A plugin's side of its method channel; methodChannel is null once the channel is closed. */
public final class ChannelPlugin {
    public MethodBridge methodChannel;

    public ChannelPlugin(MethodBridge methodChannel) {
        this.methodChannel = methodChannel;
    }

    /** Logs at the given android.util.Log priority. */
    public void log(String message, int priority) {
        // The priority goes straight to println, e.g. Log.DEBUG or Log.ERROR.
        Log.println(priority, "ChannelPlugin", message);
    }
}
