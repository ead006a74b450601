/*
 * Base for receivers of an emoji metadata load: subclasses get either the loaded EmojiData or the
 * failure, and kind is kept for them to branch on.
 */
package callback;

import repo.EmojiData;

/** Receives the outcome of an emoji metadata load; kind 11 is the emoji loaders' callbacks. */
public abstract class LoaderCallback {
    public final int kind;

    public LoaderCallback(int kind) {
        this.kind = kind;
    }

    public abstract void onLoaded(EmojiData emojiData);

    public abstract void onFailed(Throwable th);

    /** Returns obj, or throws NullPointerException with msg when it is null. */
    public static <T> T checkNotNull(T obj, String msg) {
        // Fails at the point of the check with a descriptive message instead of a bare exception
        // later.
        if (obj == null) {
            throw new NullPointerException(msg);
        }
        return obj;
    }
}
