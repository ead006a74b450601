package a;

import android.content.Context;
import android.os.Process;

/** Preconditions and the permission check used across the app. */
public final class a_2 {
    private a_2() {}

    /** The permission check result for this process: 0 when granted, -1 when denied. */
    public static int z(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void m(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void B(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
