/*
 * Callback that gets the channel reply as a plain Object.
 */
package app.plugin;

/** Receives the reply to a message sent on a channel. */
public interface ResultHandler {
    void onResult(Object reply);
}
