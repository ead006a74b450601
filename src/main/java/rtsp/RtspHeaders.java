/*
 * Immutable multimap of RTSP header names to values, built from a HeadersBuilder; lookups go
 * through the standard spelling, so known headers match regardless of case.
 */
package rtsp;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;

import java.util.Arrays;
import java.util.List;

/** The headers of an RTSP message. */
public final class RtspHeaders {
    /**
     * Only these names are normalized; any other name keeps its own case and must match exactly.
     */
    private static final List<String> STANDARD_NAMES = Arrays.asList("Accept", "Authorization",
            "Content-Base", "CSeq", "Location", "Public", "Range", "RTP-Info", "Session", "Transport",
            "User-Agent", "WWW-Authenticate");

    /** Each header name with its values. */
    public final ImmutableListMultimap<String, String> values;

    public RtspHeaders(HeadersBuilder builder) {
        ImmutableListMultimap.Builder<String, String> values = ImmutableListMultimap.builder();
        // Copies the builder's lists in order, so later builder changes leave these headers
        // unchanged.
        builder.headers.forEach(values::putAll);
        this.values = values.build();
    }

    /** The standard spelling of a header name, matched ignoring case; other names as given. */
    public static String standardName(String name) {
        // Linear scan over the twelve names, e.g. cseq and CSEQ both map to CSeq.
        for (String standard : STANDARD_NAMES) {
            if (standard.equalsIgnoreCase(name)) {
                return standard;
            }
        }
        return name;
    }

    /** The last value of the header, or null when it is absent. */
    public String b(String name) {
        ImmutableList<String> nameValues = values.get(standardName(name));
        // With repeated headers the last value wins; ImmutableListMultimap.get returns an empty
        // list, not null, for a missing name.
        return nameValues.isEmpty() ? null : nameValues.get(nameValues.size() - 1);
    }
}
