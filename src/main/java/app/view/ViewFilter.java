/*
 * Declares a single test that decides whether a given View is selected.
 */
package app.view;

import android.view.View;

/** Picks views. */
public interface ViewFilter {
    boolean matches(View view);
}
