/*
 * Passes a load result on to another callback and then shuts down the executor the load ran on, on
 * both the success and the failure path. The finally blocks shut the executor down even when the
 * delegate throws, and that exception still reaches the caller.
 */
package app.emoji;

import callback.LoaderCallback;
import repo.EmojiData;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends LoaderCallback {
    public final LoaderCallback delegate;
    public final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(LoaderCallback delegate, ThreadPoolExecutor threadPoolExecutor) {
        super(11);
        this.delegate = delegate;
        this.executor = threadPoolExecutor;
    }

    @Override
    public final void onFailed(Throwable th) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.onFailed(th);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }

    @Override
    public final void onLoaded(EmojiData emojiData) {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        try {
            this.delegate.onLoaded(emojiData);
        } finally {
            threadPoolExecutor.shutdown();
        }
    }
}
