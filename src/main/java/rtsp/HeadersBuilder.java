/*
 * Accumulates RTSP header values in insertion order, keyed by the spelling from
 * RtspHeaders.standardName, so known names differing only in case share one list.
 */
package rtsp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects RTSP headers, under their standard names, for an {@link RtspHeaders}. */
public final class HeadersBuilder {
    /** Each header name with its values, in the order first added. */
    public final Map<String, List<String>> headers;

    public HeadersBuilder(int expectedHeaders) {
        headers = new LinkedHashMap<>(expectedHeaders);
    }

    /** Starts with the headers every request and reply carries. */
    public HeadersBuilder(int cSeq, String userAgent, String sessionId) {
        // Eight is only the initial capacity hint.
        this(8);
        add("User-Agent", userAgent);
        // User-Agent, CSeq, then Session when one exists, come first; later adds append after
        // them.
        add("CSeq", String.valueOf(cSeq));
        if (sessionId != null) {
            add("Session", sessionId);
        }
    }

    public HeadersBuilder add(String name, String value) {
        // Names and values are trimmed, and a repeated name appends another value instead of
        // replacing, e.g. cseq and CSeq share one list.
        headers.computeIfAbsent(RtspHeaders.standardName(name.trim()), key -> new ArrayList<>()).add(value.trim());
        return this;
    }

    /** Adds each "name: value" line; lines without a colon are skipped. */
    public void C(List<String> lines) {
        for (String line : lines) {
            // Splits at the first colon plus one optional space, so "Range: npt=0-" gives Range
            // and npt=0-, and any later colons stay in the value.
            String[] parts = line.split(":\\s?", 2);
            if (parts.length == 2) {
                add(parts[0], parts[1]);
            }
        }
    }
}
