/*
 * Parses RTSP start lines, method names, the Public, Session and WWW-Authenticate headers and URI
 * credentials, and resolves or strips URIs for requests. Methods are numbered by their index in
 * one fixed list, so parseMethod and methodName invert each other over 1 to 12. Everything is
 * static, and no state is kept between calls.
 */
package rtsp;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import media.ParserException;

/** RTSP message patterns and header parsers. */
public final class RtspMessageUtil {
    /** Request line (method, URI), status line (code, reason), line separator. */
    public static final Pattern REQUEST_LINE = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    /**
     * Group 1 holds the status code and group 2 the reason phrase, which needs at least one
     * character after the space.
     */
    public static final Pattern STATUS_LINE = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final String CRLF = "\r\n";

    /**
     * The empty first entry makes real methods start at 1: DESCRIBE is 2, OPTIONS 4, SETUP 10 and
     * TEARDOWN 12, so reordering the list renumbers every method.
     */
    private static final List<String> METHODS = Arrays.asList("", "ANNOUNCE", "DESCRIBE",
            "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP",
            "SET_PARAMETER", "TEARDOWN");
    /**
     * Group 1 is the id and group 2 the optional timeout digits; only one whitespace character may
     * follow the semicolon.
     */
    private static final Pattern SESSION = Pattern.compile("([\\w$\\-.+]+)(?:;\\s?timeout=(\\d+))?");
    /**
     * Only quoted name="value" pairs match, so an unquoted parameter is skipped and a value may
     * not contain a quote.
     */
    private static final Pattern AUTH_PARAM = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private RtspMessageUtil() {}

    /** The number of a method name; an unknown name throws IllegalArgumentException. */
    public static int parseMethod(String name) {
        int method = METHODS.indexOf(name);
        // indexOf gives -1 for an unknown or differently cased name and 0 for the empty string, so
        // one test rejects both.
        if (method <= 0) {
            throw new IllegalArgumentException("Unknown RTSP method " + name);
        }
        return method;
    }

    /** The name of a method number; an unknown number throws IllegalStateException. */
    public static String methodName(int method) {
        if (method <= 0 || method >= METHODS.size()) {
            throw new IllegalStateException("Unknown RTSP method " + method);
        }
        return METHODS.get(method);
    }

    /** The method numbers of a Public header; empty when the header is absent or empty. */
    public static ImmutableList<Integer> parsePublicHeader(String publicHeader) {
        ImmutableList.Builder<Integer> methods = ImmutableList.builderWithExpectedSize(12);
        if (publicHeader != null && !publicHeader.trim().isEmpty()) {
            // "OPTIONS, DESCRIBE,SETUP" gives 4, 2, 10; a leading comma yields an empty name,
            // which throws IllegalArgumentException rather than ParserException.
            for (String name : publicHeader.trim().split(",\\s*")) {
                methods.add(parseMethod(name.trim()));
            }
        }
        return methods.build();
    }

    /** A Session header: the id and the timeout, 60 seconds unless given (in seconds). */
    public static SessionHeader parseSessionHeader(String header) throws ParserException {
        Matcher matcher = SESSION.matcher(header);
        if (!matcher.matches()) {
            throw ParserException.malformed("Invalid Session header " + header, null);
        }
        String timeout = matcher.group(2);
        try {
            // "timeout=30" gives 30000 ms; the digits are parsed as an int first, so a value
            // beyond int range throws NumberFormatException and is reported as malformed.
            return new SessionHeader(matcher.group(1), timeout == null ? 60_000 : Integer.parseInt(timeout) * 1000L);
        } catch (NumberFormatException error) {
            throw ParserException.malformed("Invalid Session header " + header, error);
        }
    }

    /** The "user:password" credentials of a URI, or null when it has none. */
    public static Credentials parseUserInfo(Uri uri) {
        String userInfo = uri.getUserInfo();
        // Only the first colon splits, so "u:p:q" gives password "p:q"; user information without a
        // colon gives null, the same as none.
        int colon = userInfo == null ? -1 : userInfo.indexOf(':');
        return colon < 0 ? null : new Credentials(userInfo.substring(0, colon), userInfo.substring(colon + 1));
    }

    /** A Basic (scheme 1) or Digest (scheme 2) WWW-Authenticate challenge. */
    public static AuthInfo parseAuthenticationHeader(String header) throws ParserException {
        Map<String, String> params = new HashMap<>();
        for (Matcher matcher = AUTH_PARAM.matcher(header); matcher.find(); ) {
            // Names are lower-cased so Realm matches realm, and a repeated name keeps its last
            // value.
            params.put(matcher.group(1).toLowerCase(Locale.US), matcher.group(2));
        }
        String realm = params.get("realm");
        String nonce = params.get("nonce");
        // The scheme is the first whitespace-delimited token of the trimmed header.
        String scheme = header.trim().split("\\s+", 2)[0];
        if (realm != null && scheme.equalsIgnoreCase("Basic")) {
            return new AuthInfo(1, realm, "", "");
        }
        // Any other scheme, or a missing realm or nonce, falls through to the exception.
        if (realm != null && nonce != null && scheme.equalsIgnoreCase("Digest")) {
            return new AuthInfo(2, realm, nonce, params.getOrDefault("opaque", ""));
        }
        throw ParserException.malformed("Invalid WWW-Authenticate header " + header, null);
    }

    /** {@code reference} resolved against {@code base}: absolute as is, "*" the base itself. */
    public static Uri resolve(Uri base, String reference) {
        Uri uri = Uri.parse(reference);
        if (uri.isAbsolute()) {
            return uri;
        }
        // Other references are appended as encoded path segments, so a base path /s with "track1"
        // gives /s/track1.
        return reference.equals("*") ? base : base.buildUpon().appendEncodedPath(reference).build();
    }

    /** The URI without its user information, as a request line carries it. */
    public static Uri withoutUserInfo(Uri uri) {
        String userInfo = uri.getEncodedUserInfo();
        // Cutting userInfo.length() + 1 characters drops the user information and its '@', so
        // "u:p@h:554" becomes "h:554"; both values are encoded forms so the lengths stay in step.
        return userInfo == null ? uri
                : uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().substring(userInfo.length() + 1)).build();
    }
}
