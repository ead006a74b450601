/*
 * Holds an RTSP server's authentication challenge and turns it into an Authorization header for a
 * given user, URI and method. Scheme 1 yields Basic credentials; any other value yields a Digest
 * response computed with MD5 over the realm, nonce, method name and URI.
 */
package rtsp;

import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/** A server's authentication challenge: scheme (1 Basic, 2 Digest), realm, nonce and opaque. */
public final class AuthInfo {
    public final int a_3;
    public final String realm;
    public final String nonce;
    public final String opaque;

    public AuthInfo(int scheme, String realm, String nonce, String opaque) {
        this.a_3 = scheme;
        this.realm = realm;
        this.nonce = nonce;
        this.opaque = opaque;
    }

    /** The Authorization header value answering this challenge for one request. */
    public String header(Credentials user, Uri uri, int method) {
        // Basic sends username:password in base64, e.g. user a with password b gives Basic YTpi.
        if (a_3 == 1) {
            return "Basic " + Base64.getEncoder().encodeToString(
                    (user.username + ":" + user.password).getBytes(StandardCharsets.UTF_8));
        }
        // response = MD5(HA1:nonce:HA2), with HA1 = MD5(user:realm:password) and HA2 =
        // MD5(method:uri), all as lowercase hex.
        String response = md5(md5(user.username + ":" + realm + ":" + user.password) + ":" + nonce + ":"
                + md5(RtspMessageUtil.methodName(method) + ":" + uri));
        // opaque is echoed only when the challenge had one, and the uri is the same one the
        // response hashed.
        return "Digest username=\"" + user.username + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                + "\", uri=\"" + uri + "\", response=\"" + response + "\""
                + (opaque.isEmpty() ? "" : ", opaque=\"" + opaque + "\"");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros so the digest is always 32 hex characters even when
            // its top byte is 0; signum 1 makes the bytes read as positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException error) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(error);
        }
    }
}
