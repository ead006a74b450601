/*
 * Drives an RtspClient through scripted server replies and checks both the exact request text it
 * writes and the events it reports. Requests pass through the client's message sender into a
 * MessageWriter that posts writes to the main looper, so written() must idle that looper before it
 * reads and resets the byte stream. Replies are fed in as line lists through a DispatchRunnable of
 * kind 3. Both client callbacks append to said, so each test ends by comparing that list with the
 * expected sequence. CSeq numbers carry on across send and in calls, so the steps within a test
 * must stay in order.
 */
package app.ble.peripheral;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.*;
import java.time.Duration;
import java.util.*;

import rtsp.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tasks.KindHolder;

@RunWith(RobolectricTestRunner.class)
public class RtspMessageTest {
    /**
     * Shared sink for everything the client writes; written() empties it, so each assertion sees
     * only the bytes produced since the previous one.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Collects callback output in call order: a description entry ending in the section count, a
     * failure message followed by the exception's simple name, and "time count" from the playback
     * callback.
     */
    final List<Object> said = new ArrayList<>();
    final RtspClient c = new RtspClient(new SessionListener() {
        public void onSessionDescription(RtspHeaders h, SessionDescription d) { said.add(h.b("content-base") + d.sections.size()); }
        public void f(String m, Throwable e) { said.add(m + (e == null ? "" : e.getClass().getSimpleName())); }
    }, (us, t) -> said.add(us + " " + t.size()), "UA", Uri.parse("rtsp://u:p@cam/s"),
            new MessageWriter(out, new Handler(Looper.getMainLooper())));

    /**
     * Idling the main looper first is required because MessageWriter holds a main-looper Handler,
     * and without it out would still be empty. CRLF becomes "|" so a whole message fits in one
     * string, with "||" marking the blank line that ends the headers.
     */
    String written() {
        shadowOf(Looper.getMainLooper()).idle();
        String s = out.toString();
        out.reset();
        return s.replace("\r\n", "|");
    }

    /**
     * Headers are name/value pairs read two at a time. The request takes the client's current
     * sessionId and uri, so it picks up a session or redirect that was set earlier.
     */
    String send(int method, String... headers) {
        ImmutableMap.Builder<String, String> extra = ImmutableMap.builder();
        for (int i = 0; i < headers.length; i += 2) extra.put(headers[i], headers[i + 1]);
        c.messageSender.send(c.messageSender.buildRequest(method, c.sessionId, extra.build(), c.uri));
        return written();
    }

    /**
     * The lines form one server message, and trailing "" entries end the header block and the
     * body. The return value is whatever the client wrote in response.
     */
    String in(String... lines) {
        new DispatchRunnable(3, new KindHolder(3, null, c), ImmutableList.copyOf(lines)).run();
        return written();
    }

    @Test
    public void optionsReplyAsksForDescribeOnlyWhenAllowed() {
        // Method code 4 produces OPTIONS, and the first request takes CSeq 0.
        assertEquals("OPTIONS rtsp://cam/s RTSP/1.0|User-Agent: UA|CSeq: 0||", send(4));
        // A lowercase "cseq" header still matches request 0, and a Public list that names DESCRIBE
        // triggers DESCRIBE with CSeq 1.
        assertEquals("DESCRIBE rtsp://cam/s RTSP/1.0|User-Agent: UA|CSeq: 1|Accept: application/sdp||",
                in("RTSP/1.0 200 OK", "cseq: 0", "Public: OPTIONS, DESCRIBE", "", ""));
        send(4);
        // An empty Public header also leads to DESCRIBE, so only a non-empty list that lacks
        // DESCRIBE stops it.
        assertTrue(in("RTSP/1.0 200 OK", "CSeq: 2", "Public:", "", "").startsWith("DESCRIBE"));
        send(4);
        // With Public listing only OPTIONS and SETUP, nothing is written and "DESCRIBE not
        // supported." is reported.
        assertEquals("", in("RTSP/1.0 200 OK", "CSeq: 4", "Public: OPTIONS, SETUP", "", ""));
        assertEquals(List.of("DESCRIBE not supported."), said);
    }

    @Test
    public void describeSetupPlayPauseAndDroppedReplies() {
        send(2);
        assertEquals("SETUP rtsp://cam/s/t1 RTSP/1.0|User-Agent: UA|CSeq: 1|Transport: RTP/AVP/TCP;unicast;interleaved=0-1||",
                in("RTSP/1.0 200 OK", "CSeq: 0", "Content-Base: rtsp://cam/s/", "", "v=0", "s=x",
                        "m=video 0 RTP/AVP 96", "a=control:t1", "m=audio 0 RTP/AVP 97", "a=control:rtsp://cam/s/t2"));
        // The second SETUP uses the absolute control URL, channels 2-3, and the Session value from
        // the reply.
        assertTrue(in("RTSP/1.0 200 OK", "CSeq: 1", "Session: abc", "Transport: x", "", "")
                .matches("SETUP rtsp://cam/s/t2 .*CSeq: 2\\|Session: abc\\|Transport: .*=2-3\\|\\|"));
        // The ";timeout=30" part is not echoed back in the Session header, and after the last
        // SETUP a PLAY from npt 0.000 follows.
        assertTrue(in("RTSP/1.0 200 OK", "CSeq: 2", "Session: abc;timeout=30", "Transport: x", "", "")
                .matches("PLAY rtsp://cam/s .*CSeq: 3\\|Session: abc\\|Range: npt=0.000-\\|\\|"));
        String[] play = {"RTSP/1.0 200 OK", "CSeq: 3", "Range: npt=1.5-", "RTP-Info: url=t1;seq=5;rtptime=9,url=rtsp://cam/s/t2;seq=7", "", ""};
        in(play);
        // "1500000 2" is npt 1.5 s expressed as 1,500,000 µs, plus the two comma-separated
        // RTP-Info entries.
        assertEquals(List.of("rtsp://cam/s/2", "1500000 2"), said);
        KeepAliveMonitor keepAlive = c.keepAlive;
        // Fifteen seconds of looper time are enough for the keep-alive to send OPTIONS with CSeq 4
        // and the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(written().matches("OPTIONS rtsp://cam/s .*CSeq: 4\\|Session: abc\\|\\|"));
        // A keep-alive OPTIONS reply sends nothing; a repeated or unknown CSeq is dropped.
        assertEquals("", in("RTSP/1.0 200 OK", "CSeq: 4", "Public: DESCRIBE", "", ""));
        // Replaying the PLAY reply with CSeq 3, which is already answered, writes nothing.
        assertEquals("", in(play));
        assertEquals("", in("RTSP/1.0 404 Not Found", "CSeq: 99", "", ""));
        send(5);
        c.A = 2_000_000;
        assertTrue(in("RTSP/1.0 200 OK", "CSeq: 5", "", "").matches("PLAY .*CSeq: 6\\|Session: abc\\|Range: npt=2.000-\\|\\|"));
        // An RTP-Info entry with an unknown parameter still reaches the playback callback, but as
        // "0 0": zero time and no entries.
        in("RTSP/1.0 200 OK", "CSeq: 6", "RTP-Info: url=t1;bogus=1", "", "");
        assertEquals("0 0", said.get(2));
        // The second PLAY keeps the existing keep-alive monitor rather than starting another.
        assertSame(keepAlive, c.keepAlive);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The next keep-alive continues the numbering at CSeq 7.
        assertTrue(written().matches("OPTIONS [^O]*CSeq: 7[^O]*"));
    }

    @Test
    public void errorRepliesRetryRedirectOrReport() {
        send(2, "Accept", "application/sdp");
        // Of the two challenges, the Digest one is chosen, and DESCRIBE is resent once with CSeq
        // 1, user "u" and the caller's Accept header kept.
        assertEquals("DESCRIBE rtsp://cam/s RTSP/1.0|User-Agent: UA|CSeq: 1|Authorization: Digest username=\"u\", realm=\"r\", "
                + "nonce=\"n\", uri=\"rtsp://cam/s\", response=\"140851be98e060cd87c35729254f8c94\"|Accept: application/sdp||",
                in("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"b\"",
                        "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "", ""));
        // A second 401 is reported as "DESCRIBE 401RtspPlaybackException" instead of being retried
        // again.
        in("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Basic realm=\"b\"", "", "");
        send(10, "Transport", "RTP/AVP;unicast;client_port=5000-5001");
        // A 461 for a non-interleaved transport becomes UnsupportedTransportException.
        in("RTSP/1.0 461 Unsupported Transport", "CSeq: 2", "", "");
        send(10, "Transport", "RTP/AVP/TCP;interleaved=0-1");
        // The same 461 for an interleaved TCP transport becomes a plain RtspPlaybackException.
        in("RTSP/1.0 461 Unsupported Transport", "CSeq: 3", "", "");
        send(2);
        // A 301 redirects DESCRIBE to the Location URI, and the credentials come from that
        // Location ("v").
        assertTrue(in("RTSP/1.0 301 Moved", "CSeq: 4", "Location: rtsp://v:w@other/t", "", "")
                .matches("DESCRIBE rtsp://other/t .*CSeq: 5\\|Authorization: Digest username=\"v\".*"));
        send(2);
        // A 302 without a Location reports "Redirection without new location.".
        in("RTSP/1.0 302 Moved", "CSeq: 6", "", "");
        send(4);
        in("RTSP/1.0 404 Not Found", "CSeq: 7", "", "");
        assertEquals(List.of("DESCRIBE 401RtspPlaybackException", "SETUP 461UnsupportedTransportException",
                "SETUP 461RtspPlaybackException", "Redirection without new location.",
                "OPTIONS 404RtspPlaybackException"), said);
    }

    @Test
    public void serverRequestGets405AndRaisesCSeq() {
        // The session is set directly so that the 405 reply echoes it.
        c.sessionId = "abc";
        // A request from the server is answered 405 with its own CSeq 7.
        assertEquals("RTSP/1.0 405 Method Not Allowed|User-Agent: UA|CSeq: 7|Session: abc||",
                in("GET_PARAMETER rtsp://cam/s RTSP/1.0", "CSeq: 7", "", ""));
        // An incoming CSeq of 2 does not lower the counter; it stays at 8, one past the highest
        // seen.
        in("OPTIONS * RTSP/1.0", "CSeq: 2", "", "");
        assertEquals(8, c.messageSender.i);
    }

    @Test
    public void kind4WritesBytesAndSwallowsWriteErrors() {
        byte[] data = {1, 2, 3};
        // Kind 4 writes the raw bytes within run(), since they are in out as soon as run()
        // returns.
        new DispatchRunnable(4, new MessageWriter(out, null), data).run();
        assertArrayEquals(data, out.toByteArray());
        // Writing to an unconnected PipedOutputStream throws IOException, so this line passes only
        // if run() does not let the exception escape.
        new DispatchRunnable(4, new MessageWriter(new PipedOutputStream(), null), data).run();
    }
}
