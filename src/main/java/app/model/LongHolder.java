/*
 * Out-parameter that SeekUtil.checkFrame writes the first sample number into.
 */
package app.model;

/** A mutable long, used to hand a value back from a call. */
public final class LongHolder {
    public long value;

    public LongHolder(long value) {
        this.value = value;
    }
}
