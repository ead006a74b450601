package w0;

import T.g0_2;

/** Told the size of the video. */
public interface VideoSizeListener {
    void a(g0_2 size);
}
