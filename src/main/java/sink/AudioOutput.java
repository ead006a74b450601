/*
 * Queues AudioTrack releases onto one lazily created background thread named AudioTrackRelease and
 * counts each queued release.
 */
package sink;

import app.emoji.TaskRunnable;
import audio.AudioSinkListener;

import android.media.AudioTrack;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Releases audio tracks on a shared thread that lives while releases are pending. */
public final class AudioOutput {
    /**
     * Guards releaseExecutor and pendingReleaseCount; this class reads and writes both only while
     * holding it.
     */
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;

    private AudioOutput() {}

    /** Flushes and releases the track off this thread; the listener hears of it on the handler. */
    public static void releaseTrack(AudioTrack track, Handler handler, AudioSinkListener listener) {
        synchronized (releaseLock) {
            if (releaseExecutor == null) {
                // A new executor is created whenever the field is null at the time of a release.
                releaseExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "AudioTrackRelease"));
            }
            pendingReleaseCount++;
            releaseExecutor.execute(new TaskRunnable(track, handler, listener, 3));
        }
    }
}
