/*
 * Callback pair for the end of the EmojiManager metadata load, success or failure.
 */
package app.emoji;

/** Told on the main thread how the emoji metadata load ended. */
public interface InitListener {
    void onInitDone();

    void onInitFailed();
}
