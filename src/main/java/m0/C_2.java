package m0;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start and stop (milliseconds; stop unset when open) of an RTSP "npt" Range. */
public final class C_2 {
    /** From the start, with no stop. */
    public static final C_2 c = new C_2(0, -9223372036854775807L);

    private static final Pattern NPT = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?");

    public final long a;
    public final long b;

    public C_2(long a, long b) {
        this.a = a;
        this.b = b;
    }

    /** Parses "npt=1.5-10" and the like; anything else throws IllegalArgumentException. */
    public static C_2 a(String range) {
        Matcher matcher = NPT.matcher(range);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Invalid Range " + range);
        }
        long start = matcher.group(1).equals("now") ? 0 : Math.round(Double.parseDouble(matcher.group(1)) * 1000);
        String stopText = matcher.group(2);
        long stop = stopText == null ? c.b : Math.round(Double.parseDouble(stopText) * 1000);
        if (stop < start && stopText != null) {
            throw new IllegalArgumentException("Invalid Range " + range);
        }
        return new C_2(start, stop);
    }
}
