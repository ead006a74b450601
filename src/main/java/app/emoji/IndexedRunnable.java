/*
 * A runnable that acts by its kind number, casting target to the type that kind expects. Only kind
 * 9 is handled; any other kind does nothing when run.
 */
package app.emoji;

import audio.AudioSinkListener;

/** A Runnable whose kind picks its action: 9 tells an AudioSinkListener its track was released. */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                ((AudioSinkListener) target).onTrackReleased();
                return;
        }
    }
}
