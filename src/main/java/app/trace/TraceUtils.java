package app.trace;

import support.Helpers;

import android.os.Trace;

public abstract class TraceUtils implements AutoCloseable {

    // Names of 124 characters or more are cut to 124 characters and get "..." appended.
    public static String truncateTraceName(String traceName) {
        // Strings of exactly 124 characters also take the cut path, so they come back unchanged
        // but with "..." added.
        if (traceName.length() < 124) {
            return traceName;
        }
        return traceName.substring(0, 124) + "...";
    }

    public static void beginTrace(String traceName) {
        // A 130-character name is traced as 127 characters: 124 kept plus "...".
        Trace.beginSection(Helpers.traceLabel(truncateTraceName(traceName)));
    }
}
