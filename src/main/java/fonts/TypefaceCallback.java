/*
 * Single-method callback handing over a Typeface once it has been loaded.
 */
package fonts;

import android.graphics.Typeface;

/** Receives a loaded typeface. */
public interface TypefaceCallback {
    void onTypefaceRetrieved(Typeface typeface);
}
