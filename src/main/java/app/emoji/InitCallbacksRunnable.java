/*
 * Delivers one initialization outcome to a fixed snapshot of listeners; MetadataLoadCallback posts
 * it to the manager's main handler so the listeners run on that handler's thread.
 */
package app.emoji;

import callback.LoaderCallback;

import java.util.ArrayList;
import java.util.List;

public final class InitCallbacksRunnable implements Runnable {
    public final ArrayList callbacks;
    public final int resultCode;

    public InitCallbacksRunnable(List list, int resultCode, Throwable th) {
        LoaderCallback.checkNotNull(list, "initCallbacks cannot be null");
        // Copying the list means later changes to the caller's list do not change who gets
        // notified.
        this.callbacks = new ArrayList(list);
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        ArrayList arrayList = this.callbacks;
        int size = arrayList.size();
        int index = 0;
        // Only result code 1 counts as success; any other value makes every listener get
        // onInitFailed.
        if (this.resultCode != 1) {
            while (index < size) {
                ((InitListener) arrayList.get(index)).onInitFailed();
                index++;
            }
        } else {
            while (index < size) {
                ((InitListener) arrayList.get(index)).onInitDone();
                index++;
            }
        }
    }
}
