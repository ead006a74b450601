/*
 * Receives the result of the metadata load and publishes it. A failure is handed to the manager; a
 * success stores the metadata and a new scanner in the shared state, marks the manager loaded and
 * tells the waiting listeners.
 */
package app.emoji;

import callback.LoaderCallback;
import compat.ApiBase;
import processing.EmojiScanner;
import repo.EmojiData;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class MetadataLoadCallback extends LoaderCallback {
    public final LoaderState state;

    public MetadataLoadCallback(LoaderState loaderState) {
        super(11);
        this.state = loaderState;
    }

    @Override
    public final void onFailed(Throwable th) {
        EmojiManager emojiManager = this.state.config;
        emojiManager.onLoadFailed(th);
    }

    @Override
    public final void onLoaded(EmojiData emojiData) {
        LoaderState loaderState = this.state;
        loaderState.metadata = emojiData;
        // The scanner is built before loadState becomes 1, so it is already in place once the
        // manager is marked loaded.
        loaderState.loader = new EmojiScanner(loaderState.metadata, new ApiBase(14), loaderState.config.glyphChecker);
        EmojiManager emojiManager = this.state.config;
        ArrayList arrayList = new ArrayList();
        ((ReadWriteLock) emojiManager.initLock).writeLock().lock();
        try {
            // Setting the state and draining pendingCallbacks under one write lock means no
            // callback is added between the copy and the clear.
            emojiManager.loadState = 1;
            arrayList.addAll(emojiManager.pendingCallbacks);
            emojiManager.pendingCallbacks.clear();
        } finally {
            ((ReadWriteLock) emojiManager.initLock).writeLock().unlock();
        }
        // Listeners are notified after the lock is released, on the main handler, with the
        // loadState just set to 1, so each one gets onInitDone.
        emojiManager.mainHandler.post(new InitCallbacksRunnable(arrayList, emojiManager.loadState, null));
    }
}
