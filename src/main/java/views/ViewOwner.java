/*
 * Untyped holder; callers cast target to the type they expect, such as ViewRecord.
 */
package views;

/** The object a callback acts for; for a platform view it is the view's ViewRecord. */
public final class ViewOwner {
    public final Object target;

    public ViewOwner(Object target) {
        this.target = target;
    }
}
