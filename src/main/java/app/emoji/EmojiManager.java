/*
 * Starts the emoji metadata load in its constructor and tracks its state under a read-write lock.
 * Listeners that register while the load runs are queued. onLoadFailed marks the state as failed
 * and hands the queued listeners, with the error, to a runnable on the main-thread Handler, so
 * listeners are never called on the loader's thread.
 */
package app.emoji;

import fonts.FontInitTask;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

/** Loads the emoji metadata once, in the background, and tells InitListeners how it went. */
public final class EmojiManager {
    public final ReadWriteLock initLock = new ReentrantReadWriteLock();
    /** 0 while loading, 1 loaded, 2 failed. Written under initLock. */
    public int loadState;
    public final ArrayList<InitListener> pendingCallbacks = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Whether the device's fonts can draw the text. */
    public final Predicate<CharSequence> glyphChecker = text -> new Paint().hasGlyph(text.toString());

    public EmojiManager(FontInitTask loader) {
        // The load starts from the constructor, so it can end before any listener registers;
        // registerInitCallback covers that case through loadState.
        loader.load(new MetadataLoadCallback(new LoaderState(this)));
    }

    /** Once the load has ended the listener is told at once (on the main thread); until then it waits. */
    public void registerInitCallback(InitListener listener) {
        // The write lock makes the state check and the queue insert one step, so a load that ends
        // in between cannot leave the listener queued forever.
        this.initLock.writeLock().lock();
        try {
            if (this.loadState == 1 || this.loadState == 2) {
                this.mainHandler.post(new InitCallbacksRunnable(Collections.singletonList(listener), this.loadState, null));
            } else {
                this.pendingCallbacks.add(listener);
            }
        } finally {
            this.initLock.writeLock().unlock();
        }
    }

    public void onLoadFailed(Throwable th) {
        ArrayList<InitListener> listeners = new ArrayList<>();
        this.initLock.writeLock().lock();
        try {
            // The state is set before the listeners are copied, so a later registerInitCallback
            // sees 2 and is told directly instead of being queued.
            this.loadState = 2;
            listeners.addAll(this.pendingCallbacks);
            this.pendingCallbacks.clear();
        } finally {
            this.initLock.writeLock().unlock();
        }
        // Posted after the lock is released. loadState is read here outside the lock, but this
        // same thread has just written it.
        this.mainHandler.post(new InitCallbacksRunnable(listeners, this.loadState, th));
    }
}
