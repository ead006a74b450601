/*
 * Immutable user name and password pair, used by AuthInfo.header for Basic and Digest answers.
 */
package rtsp;

/** A user name and password taken from an RTSP URI. */
public final class Credentials {
    public final String username;
    public final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
