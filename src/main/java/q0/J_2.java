package q0;

/** Names a media period. */
public final class J_2 {
}
