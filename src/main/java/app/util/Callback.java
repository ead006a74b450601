/*
 * Single-method callback that acts on an untyped target.
 */
package app.util;

/** Applied to a target. */
public interface Callback {
    void apply(Object target);
}
