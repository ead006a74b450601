package io.flutter.plugin.editing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Stand-in for the engine's helper that registers a receiver the system may send to. */
public final class i_2 {
    private i_2() {}

    public static void l(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
