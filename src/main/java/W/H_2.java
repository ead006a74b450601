package W;

import android.os.Build;

/** Shared media utilities. */
public final class H_2 {
    /** The device name that the media code reads when its utilities load. */
    public static final String a_3 = Build.DEVICE;

    private H_2() {}

    /** Milliseconds to microseconds; the unset and end-of-source markers pass through. */
    public static long M(long timeMs) {
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }
}
