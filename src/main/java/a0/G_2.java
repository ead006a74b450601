package a0;

import app.util.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player as its renderers see it: video size and format, listeners and analytics. */
public final class G_2 {
    public final List<Callback> H = new CopyOnWriteArrayList<>();
    public final ListenerSet n = new ListenerSet();
    public final b0.e_2 t = new b0.e_2();
    public T.g0_2 h0;
    public T.p_2 T_3;
}
