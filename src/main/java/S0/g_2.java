package S0;

import android.graphics.Typeface;

/** Receives a loaded typeface. */
public interface g_2 {
    void d(Typeface typeface);
}
