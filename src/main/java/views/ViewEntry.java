/*
 * Immutable pair of a platform view id and its handle, readable through getters as well as the
 * public fields.
 */
package views;

/** A platform view's id and, once it is created, its handle. */
public final class ViewEntry {
    public final int id;
    public final ViewHandle handle;

    public ViewEntry(int id, ViewHandle handle) {
        this.id = id;
        this.handle = handle;
    }

    public int getId() {
        return id;
    }

    public ViewHandle getHandle() {
        return handle;
    }
}
