/*
 * Starts the emoji metadata load off the calling thread: load builds a one-thread executor and
 * hands it a TaskRunnable that holds this task, the callback and the executor itself.
 */
package fonts;

import app.emoji.TaskRunnable;
import callback.LoaderCallback;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Loads the emoji metadata from the device's font provider on a background thread. */
public class FontInitTask {
    public final Context context;

    public FontInitTask(Context context) {
        // Keeps the application context, so a load that outlives an activity does not hold that
        // activity.
        this.context = context.getApplicationContext();
    }

    public void load(LoaderCallback callback) {
        // One thread, let go after 15 idle seconds; TaskRunnable kind 0 shuts the executor down
        // once the load has ended either way.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(), runnable -> new Thread(runnable, "EmojiCompatInitializer"));
        // Each call to load makes its own executor and thread.
        executor.execute(new TaskRunnable(this, callback, executor, 0));
    }
}
