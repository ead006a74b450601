/*
 * Links a ViewRegistry to the host View that draws its platform views; refresh only invalidates
 * the host and leaves dirty as it was.
 */
package views;

import android.view.View;

/** Draws the registered platform views into its host view. */
public final class ViewController {
    public final ViewRegistry registry;
    public final View hostView;
    /** Set when the registry changed since the host view was last drawn. */
    public boolean dirty;

    public ViewController(ViewRegistry registry, View hostView) {
        this.registry = registry;
        this.hostView = hostView;
    }

    /** Asks the host view to draw again. */
    public void refresh() {
        // invalidate schedules a redraw and, being a View call, belongs on the UI thread.
        hostView.invalidate();
    }
}
