package m0;

import H1.I_2;
import H1.J_2;

import c0.L_2;

import java.util.Arrays;
import java.util.List;

/** The headers of an RTSP message. */
public final class o {
    private static final List<String> STANDARD_NAMES = Arrays.asList("Accept", "Authorization",
            "Content-Base", "CSeq", "Location", "Public", "Range", "RTP-Info", "Session", "Transport",
            "User-Agent", "WWW-Authenticate");

    /** Each header name with its values. */
    public final J_2 a;

    public o(L_2 builder) {
        a = new J_2(builder.headers);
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
        I_2 values = a.g(a(name));
        return values.isEmpty() ? null : (String) values.get(values.size() - 1);
    }
}
