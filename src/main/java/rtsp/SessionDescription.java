/*
 * Parses an SDP body line by line into a session-level node and one child node per "m=" line.
 * Lines before the first "m=" fill the session node, and every later "a=" or other field goes to
 * the most recent media section.
 */
package rtsp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import media.ParserException;

/**
 * A parsed SDP description, or one media section of it: its "x=value" fields, its attributes and
 * (at the session level) its media sections.
 */
public final class SessionDescription {
    private static final Pattern LINE = Pattern.compile("([a-z])=\\s?(.*)");

    /** The "m=" value; null at the session level. */
    public final String media;
    /** Fields other than "a" and "m", by letter. */
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** Attributes by name; "" for one without a value. */
    public final Map<String, String> attributes = new LinkedHashMap<>();
    /**
     * Filled only on the session node; a media section's own list stays empty.
     */
    public final List<SessionDescription> sections = new ArrayList<>();

    private SessionDescription(String media) {
        this.media = media;
    }

    /** Parses an SDP body; a malformed line or a version other than 0 throws. */
    public static SessionDescription parse(String body) throws ParserException {
        SessionDescription session = new SessionDescription(null);
        SessionDescription section = session;
        // Splits on LF with an optional CR, so both line endings work, and blank lines are
        // skipped.
        for (String line : body.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            Matcher matcher = LINE.matcher(line);
            if (!matcher.matches()) {
                throw ParserException.malformed("Malformed SDP line " + line, null);
            }
            String type = matcher.group(1);
            String value = matcher.group(2);
            if (type.equals("m")) {
                session.sections.add(section = new SessionDescription(value));
            } else if (type.equals("a")) {
                int colon = value.indexOf(':');
                // "rtpmap:96 H264/90000" is stored as rtpmap with "96 H264/90000", and a bare
                // "recvonly" as recvonly with ""; a repeated name keeps the last value.
                section.attributes.put(colon < 0 ? value : value.substring(0, colon), colon < 0 ? "" : value.substring(colon + 1));
            } else {
                section.fields.put(type, value);
            }
        }
        // Only a "v=" line at session level counts; one inside a media section does not pass this
        // check.
        if (!"0".equals(session.fields.get("v"))) {
            throw ParserException.malformed("Missing or unsupported SDP version", null);
        }
        return session;
    }
}
