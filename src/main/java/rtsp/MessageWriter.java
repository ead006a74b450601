/*
 * Serializes RTSP messages as CRLF-separated UTF-8 text and hands the bytes to a DispatchRunnable
 * posted on the handler, so the write runs on the handler's thread.
 */
package rtsp;

import android.os.Handler;

import app.ble.peripheral.DispatchRunnable;

import com.google.common.base.Joiner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Writes RTSP messages to the connection's output stream on the handler's thread. */
public final class MessageWriter {
    public final OutputStream i;
    private final Handler handler;

    public MessageWriter(OutputStream output, Handler handler) {
        this.i = output;
        this.handler = handler;
    }

    /** Joins the lines with CRLF and posts their UTF-8 bytes for writing. */
    public void send(List<?> lines) {
        // Lines such as the request line, "CSeq: 1", "" and an empty body join into the request
        // line, CRLF, "CSeq: 1", CRLF, CRLF.
        byte[] data = Joiner.on(RtspMessageUtil.CRLF).join(lines).getBytes(StandardCharsets.UTF_8);
        handler.post(new DispatchRunnable(4, this, data));
    }
}
