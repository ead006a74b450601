package app.emoji;

import audio.AudioSinkListener;

/** A Runnable whose index picks its action: 9 tells an AudioSinkListener its track was released. */
public final class IndexedRunnable implements Runnable {
    public final int index;
    public final Object target;

    public IndexedRunnable(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public void run() {
        switch (index) {
            case 9:
                ((AudioSinkListener) target).onTrackReleased();
                return;
        }
    }
}
