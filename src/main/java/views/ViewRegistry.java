/*
 * Stores ViewHandle objects in a SparseArray keyed by integer view id, inside a nested State
 * object.
 */
package views;

import android.util.SparseArray;

/** The platform views by id. */
public final class ViewRegistry {
    public final State state = new State();

    public static final class State {
        public final SparseArray<ViewHandle> entries = new SparseArray<>();
    }
}
