package app.ble.peripheral;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;

import app.emoji.TaskRunnable;
import app.host.WifiSession;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

import W.H_2;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import androidx.datastore.preferences.protobuf.l_2;

import c0.L_2;

import io.flutter.plugin.common.EventChannel;
import c0.p_2;

import j0.w_2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m0.A_2;
import m0.B_2;
import m0.C_2;
import m0.D_2;
import m0.G_2;
import m0.n_2;
import m0.u_2;
import m0.y;

import q0.d0_2;

// Small tasks posted to handlers; taskType selects which one runs.
public final class DispatchRunnable implements Runnable
{
    /**
     * The types of first and second depend on taskType, and run casts them without checks. A
     * mismatched pair throws ClassCastException.
     */
    public final Object first;
    public final int taskType;
    public final Object second;

    // The third argument is not kept.
    public DispatchRunnable(final Object o1, final Object o2, final Object o3, final int taskType) {
        this.taskType = taskType;
        this.first = o1;
        this.second = o2;
    }

    public DispatchRunnable(final int taskType, final Object first, final Object second) {
        this.taskType = taskType;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Forwards the event map to the plugin's sink. The event is dropped when no sink
                // is attached.
                WifiSession plugin = (WifiSession) this.first;
                Map event = (Map) this.second;
                EventChannel.EventSink eventSink = plugin.eventSink;
                if (eventSink != null) {
                    eventSink.success(event);
                }
                return;
            }
            case 1: {
                WifiSession plugin = (WifiSession) this.first;
                Pair[] pairs = new Pair[2];
                String address = (String) this.second;
                pairs[0] = new Pair("event", "data_sent");
                pairs[1] = new Pair("address", address);
                plugin.sendEvent(MapsKt.mapOf(pairs));
                return;
            }
            case 2: {
                WifiSession plugin = (WifiSession) this.first;
                Socket socket = (Socket) this.second;
                try {
                    InputStream inputStream = socket.getInputStream();
                    Charset charset = Charsets.UTF_8;
                    InputStreamReader reader = new InputStreamReader(inputStream, charset);
                    Reader bufferedReader = new BufferedReader(reader, 8192);
                    StringWriter writer = new StringWriter();
                    char[] buffer = new char[8192];
                    // Reads until end of stream, so nothing is delivered until the peer closes its
                    // side. The whole payload is held in memory.
                    for (int read = bufferedReader.read(buffer); read >= 0; read = bufferedReader.read(buffer)) {
                        writer.write(buffer, 0, read);
                    }
                    String text = writer.toString();
                    // The socket is closed before the text is posted, so the main-thread task
                    // receives an already closed socket.
                    socket.close();
                    ((Handler) plugin.mainHandler).post(new TaskRunnable(plugin, text, socket, 7));
                } catch (Exception error) {
                    Log.e("WifiDirectPlugin", "handleClient error: " + error.getMessage());
                    // On failure nothing is posted. Closing is still attempted, and its own error
                    // is ignored.
                    try {
                        socket.close();
                    } catch (Exception closeError) {}
                }
                return;
            }
            case 3: {
                // Handles one RTSP message already split into lines. A first line that matches the
                // status-line pattern is a response; anything else is treated as a request from
                // the server.
                w_2 holder = (w_2) this.first;
                ImmutableList lines = (ImmutableList) this.second;
                n_2 client = (n_2) holder.k;
                client.getClass();
                D2.b_2 messageSender = client.o;
                SparseArray pendingRequests = client.n;
                Pattern statusLinePattern = A_2.b;
                if (statusLinePattern.matcher((CharSequence) lines.get(0)).matches()) {
                    Matcher matcher = statusLinePattern.matcher((CharSequence) lines.get(0));
                    Preconditions.checkArgument(matcher.matches());
                    String statusText = matcher.group(1);
                    statusText.getClass();
                    int statusCode = Integer.parseInt(statusText);
                    // The blank line ends the headers. Headers are lines 1 up to it and the body
                    // is everything after it; for example, a blank line at index 4 gives headers
                    // at 1 to 3 and a body from 5.
                    int blankLineIndex = lines.indexOf("");
                    Preconditions.checkArgument(blankLineIndex > 0);
                    List headerLines = lines.subList(1, blankLineIndex);
                    L_2 headersBuilder = new L_2(25);
                    headersBuilder.C(headerLines);
                    m0.o headers = new m0.o(headersBuilder);
                    String lineSeparator = A_2.h;
                    Joiner joiner = Joiner.on(lineSeparator);
                    blankLineIndex++;
                    String body = joiner.join(lines.subList(blankLineIndex, lines.size()));
                    String cSeqText = headers.b("CSeq");
                    cSeqText.getClass();
                    int cSeq = Integer.parseInt(cSeqText);
                    d0.g_2 sessionListener = client.i;
                    // CSeq pairs this response with a pending request. A response with no pending
                    // entry is dropped, and removing the entry means a repeated reply is dropped
                    // as well.
                    B_2 request = (B_2) pendingRequests.get(cSeq);
                    if (request != null) {
                        pendingRequests.remove(cSeq);
                        int method = request.b;
                        Exception error;
                        try {
                            if (statusCode != 200) {
                                if (statusCode != 401) {
                                    if (statusCode != 461) {
                                        // Codes other than 200, 301, 302, 401 and 461 are reported
                                        // as an error that names the method and the code.
                                        if (statusCode != 301 && statusCode != 302) {
                                            n_2.a(client, new l_2(A_2.g(method) + " " + statusCode));
                                            return;
                                        }
                                        if (client.w != -1) {
                                            client.w = 0;
                                        }
                                        String location = headers.b("Location");
                                        // A redirect without Location is reported to the session
                                        // listener, and nothing is re-sent.
                                        if (location == null) {
                                            sessionListener.f("Redirection without new location.", null);
                                            return;
                                        }
                                        // The new URI replaces p. Credentials found in it replace
                                        // r; otherwise the old ones are kept. Method 2 is then
                                        // re-sent to the new URI, asking for SDP.
                                        Z1.a_2 credentials = A_2.d(client.p = Uri.parse(location));
                                        if (credentials != null) {
                                            client.r = credentials;
                                        }
                                        Uri uri = client.p;
                                        String sessionId = client.s;
                                        messageSender.getClass();
                                        messageSender.m(messageSender.h(2, sessionId, ImmutableMap.of("Accept", "application/sdp"),
                                                uri));
                                        return;
                                    }
                                    String reason = A_2.g(method) + " " + statusCode;
                                    String transport = request.c.b("Transport");
                                    transport.getClass();
                                    // For method 10, a 461 whose request Transport lacks "TCP" is
                                    // reported with u_2. Any other 461 is reported with l_2.
                                    n_2.a(client, method == 10 && !transport.contains("TCP") ? new u_2(reason) : new l_2(reason));
                                    return;
                                }
                                // A retry with credentials happens at most once, and only when r
                                // is set. y marks that retry, so a second 401 is reported as an
                                // error.
                                if (client.r != null && !client.y) {
                                    ImmutableList authHeaders = headers.a.get(m0.o.a("WWW-Authenticate"));
                                    if (authHeaders.isEmpty()) {
                                        throw T.I_2.b("Missing WWW-Authenticate header in a 401 response.", null);
                                    }
                                    // Keeps the first WWW-Authenticate header whose parsed a_3
                                    // equals 2. If none does, v holds the last one parsed.
                                    for (int index = 0; index < authHeaders.size() && (client.v = A_2.e((String) authHeaders.get(index))).a_3 != 2; index++) {}
                                    messageSender.l();
                                    client.y = true;
                                    return;
                                }
                                n_2.a(client, new l_2(A_2.g(method) + " " + statusCode));
                                return;
                            }
                            // On 200 the method number picks the follow-up. The methods listed
                            // first need none.
                            switch (method) {
                                case 1:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    return;
                                case 2:
                                    holder.G(new w_2(5, headers, G_2.a(body)));
                                    return;
                                case 4: {
                                    // Nothing is sent once u is set (see method 6). An empty
                                    // Public list counts as allowing method 2; a non-empty list
                                    // must contain it.
                                    ImmutableList publicMethods = ImmutableList.copyOf(A_2.b(headers.b("Public")));
                                    if (client.u != null) {
                                        return;
                                    }
                                    if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                        sessionListener.f("DESCRIBE not supported.", null);
                                        return;
                                    }
                                    Uri uri = client.p;
                                    String sessionId = client.s;
                                    messageSender.getClass();
                                    messageSender.m(messageSender.h(2, sessionId, ImmutableMap.of("Accept", "application/sdp"),
                                            uri));
                                    return;
                                }
                                case 5:
                                    holder.H();
                                    return;
                                case 6: {
                                    // A missing Range uses the default C_2.c. A missing or
                                    // unparseable RTP-Info gives an empty track list instead of an
                                    // error.
                                    String range = headers.b("Range");
                                    C_2 timing = range == null ? C_2.c : C_2.a(range);
                                    ImmutableList trackTimings;
                                    try {
                                        String rtpInfo = headers.b("RTP-Info");
                                        if (rtpInfo == null) {
                                            trackTimings = ImmutableList.of();
                                        } else {
                                            trackTimings = D_2.a(client.p, rtpInfo);
                                        }
                                    } catch (T.I_2 parseError) {
                                        trackTimings = ImmutableList.of();
                                    }
                                    ImmutableList timings = ImmutableList.copyOf(trackTimings);
                                    int state = client.w;
                                    // Only states 1 and 2 are expected here, and w becomes 2.
                                    Preconditions.checkState(state == 1 || state == 2);
                                    client.w = 2;
                                    // u is created only once per client and first fires after half
                                    // of t. For example, a t of 60000 gives a delay of 30000.
                                    if (client.u == null) {
                                        long delayMs;
                                        m0.m_2 keepAlive = new m0.m_2(client, delayMs = client.t / 2L);
                                        client.u = keepAlive;
                                        if (!keepAlive.k) {
                                            keepAlive.k = true;
                                            keepAlive.i.postDelayed(keepAlive, delayMs);
                                        }
                                    }
                                    client.A = -9223372036854775807L;
                                    client.j.d(H_2.M(timing.a), timings);
                                    return;
                                }
                                case 10: {
                                    String session = headers.b("Session");
                                    String transport = headers.b("Transport");
                                    // Session and Transport are mandatory. If either is absent,
                                    // the error goes through the T.I_2 catch below and is
                                    // reported.
                                    if (session == null || transport == null) {
                                        throw T.I_2.b("Missing mandatory session or transport header", null);
                                    }
                                    G0.c_2 sessionHeader = A_2.c(session);
                                    Preconditions.checkState(client.w != -1);
                                    client.w = 1;
                                    // Stores the session id and t, and method 6 later halves t for
                                    // the delay of u.
                                    client.s = (String) sessionHeader.k;
                                    client.t = sessionHeader.j;
                                    client.b();
                                    return;
                                }
                                default:
                                    // Method numbers outside this table throw
                                    // IllegalStateException, which neither catch below handles.
                                    throw new IllegalStateException();
                            }
                        } catch (T.I_2 parseError) {
                            error = parseError;
                        } catch (IllegalArgumentException argumentError) {
                            error = argumentError;
                        }
                        // Parse and argument errors from any branch above are reported through
                        // n_2.a, wrapped in l_2.
                        n_2.a(client, new l_2(error));
                    }
                } else {
                    // Server requests are never served. The method and URI are parsed and the
                    // results discarded, and every request gets a 405 that echoes its CSeq.
                    Matcher matcher = A_2.a_3.matcher((CharSequence) lines.get(0));
                    Preconditions.checkArgument(matcher.matches());
                    String methodName = matcher.group(1);
                    methodName.getClass();
                    A_2.a(methodName);
                    String uriText = matcher.group(2);
                    uriText.getClass();
                    Uri.parse(uriText);
                    int blankLineIndex = lines.indexOf("");
                    Preconditions.checkArgument(blankLineIndex > 0);
                    List headerLines = lines.subList(1, blankLineIndex);
                    L_2 headersBuilder = new L_2(25);
                    headersBuilder.C(headerLines);
                    m0.o headers = new m0.o(headersBuilder);
                    String lineSeparator = A_2.h;
                    Joiner.on(lineSeparator).join(lines.subList(blankLineIndex + 1, lines.size()));
                    String cSeqText = headers.b("CSeq");
                    cSeqText.getClass();
                    int cSeq = Integer.parseInt(cSeqText);
                    n_2 rtspClient;
                    L_2 responseHeadersBuilder = new L_2(cSeq, (rtspClient = (n_2) messageSender.k).k, rtspClient.s);
                    m0.o responseHeaders = new m0.o(responseHeadersBuilder);
                    D2.b_2 response = new D2.b_2();
                    response.i = 405;
                    response.j = responseHeaders;
                    response.k = "";
                    m0.o responseHeaderMap = (m0.o) response.j;
                    int status = response.i;
                    Preconditions.checkArgument(responseHeaderMap.b("CSeq") != null);
                    ImmutableList.Builder lineBuilder = ImmutableList.builderWithExpectedSize(4);
                    String reasonPhrase;
                    // Maps each code to its reason phrase. Any code not listed throws
                    // IllegalArgumentException, which is not caught here.
                    if (status != 200) {
                        if (status != 461) {
                            if (status != 500) {
                                if (status != 505) {
                                    if (status != 301) {
                                        if (status != 302) {
                                            if (status != 400) {
                                                if (status != 401) {
                                                    if (status != 404) {
                                                        if (status != 405) {
                                                            switch (status) {
                                                                case 454:
                                                                    reasonPhrase = "Session Not Found";
                                                                    break;
                                                                case 455:
                                                                    reasonPhrase = "Method Not Valid In This State";
                                                                    break;
                                                                case 456:
                                                                    reasonPhrase = "Header Field Not Valid";
                                                                    break;
                                                                case 457:
                                                                    reasonPhrase = "Invalid Range";
                                                                    break;
                                                                default:
                                                                    throw new IllegalArgumentException();
                                                            }
                                                        } else {
                                                            reasonPhrase = "Method Not Allowed";
                                                        }
                                                    } else {
                                                        reasonPhrase = "Not Found";
                                                    }
                                                } else {
                                                    reasonPhrase = "Unauthorized";
                                                }
                                            } else {
                                                reasonPhrase = "Bad Request";
                                            }
                                        } else {
                                            reasonPhrase = "Move Temporarily";
                                        }
                                    } else {
                                        reasonPhrase = "Move Permanently";
                                    }
                                } else {
                                    reasonPhrase = "RTSP Version Not Supported";
                                }
                            } else {
                                reasonPhrase = "Internal Server Error";
                            }
                        } else {
                            reasonPhrase = "Unsupported Transport";
                        }
                    } else {
                        reasonPhrase = "OK";
                    }
                    String ignored = H_2.a_3;
                    Locale locale = Locale.US;
                    // The status line comes first, then one "name: value" line per header value, a
                    // blank line and the body. Locale.US keeps the formatting independent of the
                    // device locale.
                    lineBuilder.add("RTSP/1.0 " + status + " " + reasonPhrase);
                    ImmutableListMultimap headerValues = responseHeaderMap.a;
                    Iterator iterator = headerValues.keySet().iterator();
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        ImmutableList values = headerValues.get(name);
                        for (int index = 0; index < values.size(); index++) {
                            Object[] formatArgs = {name, values.get(index)};
                            lineBuilder.add(String.format(Locale.US, "%s: %s", formatArgs));
                        }
                    }
                    lineBuilder.add("");
                    lineBuilder.add((String) response.k);
                    ImmutableList messageLines = lineBuilder.build();
                    rtspClient.q.b(messageLines);
                    int highestCSeq = messageSender.i;
                    cSeq++;
                    // i never decreases and ends at least one past the incoming CSeq. For example,
                    // an i of 3 and an incoming CSeq of 7 leave i at 8.
                    messageSender.i = Math.max(highestCSeq, cSeq);
                }
                return;
            }
            case 4: {
                y sender = (y) this.first;
                byte[] data = (byte[]) this.second;
                sender.getClass();
                try {
                    // Write errors are swallowed, so the caller cannot tell whether the bytes went
                    // out.
                    sender.i.write(data);
                } catch (Exception writeError) {}
                return;
            }
            case 5:
                ((W.g_2) this.first).accept(this.second);
                return;
            case 6:
                ((d0_2) this.first).E((y0.A_2) this.second);
                return;
            case 7:
                ((S0.g_2) this.first).d((Typeface) this.second);
                return;
            case 8: {
                w_2 holder = (w_2) this.first;
                T.g0_2 value = (T.g0_2) this.second;
                ((w0.d) holder.k).h.a(value);
                return;
            }
            case 9: {
                p_2 listener = (p_2) this.first;
                a0.c_2 value = (a0.c_2) this.second;
                a0.B_2 impl = listener.b;
                String ignored = H_2.a_3;
                A.c_2.z(impl.a.H, value);
                return;
            }
            case 10: {
                p_2 listener = (p_2) this.first;
                T.g0_2 value = (T.g0_2) this.second;
                a0.B_2 impl = listener.b;
                String ignored = H_2.a_3;
                a0.G_2 player = impl.a;
                // The value is stored first, then passed to listeners as event 25.
                player.h0 = value;
                player.n.e(25, new a0.A_2(value));
                return;
            }
            case 11: {
                p_2 listener = (p_2) this.first;
                T.p_2 value = (T.p_2) this.second;
                a0.B_2 impl = listener.b;
                String ignored = H_2.a_3;
                a0.G_2 player = impl.a;
                // The value is stored, then logged to analytics as event 1017. The default branch
                // clears this field after logging event 1020.
                player.T_3 = value;
                analytics.AnalyticsHub analytics = player.t;
                analytics.N(analytics.M(), 1017, new b0.b_2(24));
                return;
            }
            // Catches every taskType not listed above, including values past 11.
            default: {
                p_2 listener = (p_2) this.first;
                a0.d counters;
                a0.d countersRef = counters = (a0.d) this.second;
                // The empty synchronized block acquires and releases the lock on counters, so
                // writes made under that lock are visible to the reads below.
                synchronized (counters) {}
                a0.B_2 impl = listener.b;
                String ignored = H_2.a_3;
                a0.G_2 player = impl.a;
                analytics.AnalyticsHub analytics = player.t;
                b0.a_2 eventTime = analytics.K(analytics.queueTracker.playingPeriod);
                analytics.N(eventTime, 1020, new D0.a_2(eventTime, countersRef, 15));
                player.T_3 = null;
                return;
            }
        }
    }
}
