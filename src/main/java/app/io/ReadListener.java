/*
 * Callback for frames as they are read, each given as a Frame.
 */
package app.io;

import app.data.Frame;

/** Told each frame that is read. */
public interface ReadListener {
    void onRead(Frame frame);
}
