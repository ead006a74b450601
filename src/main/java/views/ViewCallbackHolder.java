/*
 * Immutable holder that gives callbacks the ViewOwner they act for.
 */
package views;

/** Holds the owner whose callbacks name and register a platform view. */
public final class ViewCallbackHolder {
    public final ViewOwner owner;

    public ViewCallbackHolder(ViewOwner owner) {
        this.owner = owner;
    }
}
