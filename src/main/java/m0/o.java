package m0;

import c0.L_2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;

import java.util.Arrays;
import java.util.List;

/** The headers of an RTSP message. */
public final class o {
    private static final List<String> STANDARD_NAMES = Arrays.asList("Accept", "Authorization",
            "Content-Base", "CSeq", "Location", "Public", "Range", "RTP-Info", "Session", "Transport",
            "User-Agent", "WWW-Authenticate");

    /** Each header name with its values. */
    public final ImmutableListMultimap<String, String> a;

    public o(L_2 builder) {
        ImmutableListMultimap.Builder<String, String> values = ImmutableListMultimap.builder();
        builder.headers.forEach(values::putAll);
        a = values.build();
    }

    /** The standard spelling of a header name, matched ignoring case; other names as given. */
    public static String a(String name) {
        for (String standard : STANDARD_NAMES) {
            if (standard.equalsIgnoreCase(name)) {
                return standard;
            }
        }
        return name;
    }

    /** The last value of the header, or null when it is absent. */
    public String b(String name) {
        ImmutableList<String> values = a.get(a(name));
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }
}
