/*
 * Immutable wrapper around the Android View made for a platform view.
 */
package views;

import android.view.View;

/** The created platform view. */
public final class ViewHandle {
    public final View view;

    public ViewHandle(View view) {
        this.view = view;
    }
}
