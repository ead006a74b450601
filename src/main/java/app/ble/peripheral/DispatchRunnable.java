/*
 * Runs one of several small deferred actions, chosen by taskType, on the two objects it was built
 * with. Each branch casts first and second to its own types, so a mismatched pair fails with
 * ClassCastException only when the task runs. Cases 0 to 2 serve a WifiSession: forwarding an
 * event map, emitting data_sent, and reading a client socket into UTF-8 text that is posted to its
 * main handler. Case 3 processes one RTSP message given as lines: either a response matched to a
 * pending request, or a server request, which is answered with 405. The later cases write bytes
 * and deliver values to loader, typeface, player and analytics listeners.
 */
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

import analytics.DecoderEvent;
import analytics.EventTime;
import analytics.InputFormatEvent;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import fonts.TypefaceCallback;

import io.flutter.plugin.common.EventChannel;

import media.Format;
import media.MediaUtil;
import media.ParserException;
import media.ValueConsumer;
import media.VideoSize;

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

import player.ComponentListener;
import player.DecoderCounters;
import player.Listeners;
import player.RendererReport;
import player.VideoPlayer;
import player.VideoSizeChangedEvent;

import rtsp.Credentials;
import rtsp.HeadersBuilder;
import rtsp.KeepAliveMonitor;
import rtsp.MessageSender;
import rtsp.MessageWriter;
import rtsp.NptRange;
import rtsp.RtspClient;
import rtsp.RtspHeaders;
import rtsp.RtspMessageUtil;
import rtsp.RtspPlaybackException;
import rtsp.RtspRequest;
import rtsp.SessionDescription;
import rtsp.SessionHeader;
import rtsp.SessionListener;
import rtsp.TrackTiming;
import rtsp.UnsupportedTransportException;

import source.ContinueLoadingCallback;
import source.SequenceableLoader;
import tasks.KindHolder;
import video.VideoEventHandler;
import video.VideoOutput;

// Small tasks posted to handlers; taskType selects which one runs.
public final class DispatchRunnable implements Runnable
{
    /**
     * Cast per branch: for example a WifiSession and an event Map in case 0, or a KindHolder and
     * an ImmutableList of message lines in case 3.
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

    /**
     * Same result as the four-argument form, but takes taskType first and has no extra argument.
     */
    public DispatchRunnable(final int taskType, final Object first, final Object second) {
        this.taskType = taskType;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Values 0 to 11 have their own cases. Any other value, including 12, falls to the default
        // branch, which reports decoder counters.
        switch (this.taskType) {
            case 0: {
                WifiSession plugin = (WifiSession) this.first;
                Map event = (Map) this.second;
                // The sink is null while nothing is listening on the event channel, and the event
                // is then dropped, not queued.
                EventChannel.EventSink eventSink = plugin.eventSink;
                if (eventSink != null) {
                    eventSink.success(event);
                }
                return;
            }
            case 1: {
                WifiSession plugin = (WifiSession) this.first;
                // Builds {event=data_sent, address=...} from the address string held in second and
                // hands it to the session's sendEvent.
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
                    // Reads the socket's whole input stream, not a single line. The loop appends
                    // chunks of up to 8192 chars until read returns -1, so it blocks until the
                    // peer closes the connection or shuts down its output.
                    InputStream inputStream = socket.getInputStream();
                    Charset charset = Charsets.UTF_8;
                    InputStreamReader reader = new InputStreamReader(inputStream, charset);
                    Reader bufferedReader = new BufferedReader(reader, 8192);
                    StringWriter writer = new StringWriter();
                    char[] buffer = new char[8192];
                    for (int read = bufferedReader.read(buffer); read >= 0; read = bufferedReader.read(buffer)) {
                        writer.write(buffer, 0, read);
                    }
                    String text = writer.toString();
                    // The socket is closed before the text is handed on, so the task posted next
                    // receives the full text together with a socket that is already closed.
                    socket.close();
                    ((Handler) plugin.mainHandler).post(new TaskRunnable(plugin, text, socket, 7));
                } catch (Exception error) {
                    // A failure while reading is logged and the socket is closed, and any failure
                    // of that close is ignored. Nothing is posted in this case.
                    Log.e("WifiDirectPlugin", "handleClient error: " + error.getMessage());
                    try {
                        socket.close();
                    } catch (Exception closeError) {}
                }
                return;
            }
            case 3: {
                // holder.second is the RtspClient. Its table of pending requests, keyed by CSeq,
                // and its message sender are used below.
                KindHolder holder = (KindHolder) this.first;
                ImmutableList lines = (ImmutableList) this.second;
                RtspClient client = (RtspClient) holder.second;
                client.getClass();
                MessageSender messageSender = client.messageSender;
                SparseArray pendingRequests = client.n;
                Pattern statusLinePattern = RtspMessageUtil.STATUS_LINE;
                // The first line sets the direction. A match with STATUS_LINE is a response to
                // this client; anything else must match REQUEST_LINE, as a request from the
                // server.
                if (statusLinePattern.matcher((CharSequence) lines.get(0)).matches()) {
                    Matcher matcher = statusLinePattern.matcher((CharSequence) lines.get(0));
                    Preconditions.checkArgument(matcher.matches());
                    String statusText = matcher.group(1);
                    statusText.getClass();
                    int statusCode = Integer.parseInt(statusText);
                    int blankLineIndex = lines.indexOf("");
                    Preconditions.checkArgument(blankLineIndex > 0);
                    List headerLines = lines.subList(1, blankLineIndex);
                    HeadersBuilder headersBuilder = new HeadersBuilder(25);
                    headersBuilder.C(headerLines);
                    RtspHeaders headers = new RtspHeaders(headersBuilder);
                    Joiner joiner = Joiner.on(RtspMessageUtil.CRLF);
                    // Moves past the blank line, so the body is every later line joined with CRLF.
                    // With no lines after the blank one, the body is empty.
                    blankLineIndex++;
                    String body = joiner.join(lines.subList(blankLineIndex, lines.size()));
                    // A response without CSeq makes getClass throw NullPointerException, and a
                    // non-numeric value makes parseInt throw. Both happen before the try below, so
                    // neither is reported through reportError.
                    String cSeqText = headers.b("CSeq");
                    cSeqText.getClass();
                    int cSeq = Integer.parseInt(cSeqText);
                    SessionListener sessionListener = client.sessionListener;
                    // A response is acted on only when its CSeq matches a pending request. The
                    // entry is removed first, so a repeated response with the same CSeq is
                    // ignored.
                    RtspRequest request = (RtspRequest) pendingRequests.get(cSeq);
                    if (request != null) {
                        pendingRequests.remove(cSeq);
                        int method = request.b;
                        Exception error;
                        try {
                            // For a status other than 200: 401 may lead to one authenticated
                            // retry, 461 reports a transport error, and 301 or 302 follow a
                            // redirect. Any other code is reported as a playback error named by
                            // method and status, such as the method name followed by " 404".
                            if (statusCode != 200) {
                                if (statusCode != 401) {
                                    if (statusCode != 461) {
                                        if (statusCode != 301 && statusCode != 302) {
                                            RtspClient.reportError(client, new RtspPlaybackException(RtspMessageUtil.methodName(method) + " " + statusCode));
                                            return;
                                        }
                                        // A redirect sets the client back to state 0 unless its
                                        // state is -1, which is left unchanged.
                                        if (client.state != -1) {
                                            client.state = 0;
                                        }
                                        String location = headers.b("Location");
                                        if (location == null) {
                                            // Without a Location header, the session listener gets
                                            // the message and nothing is sent again.
                                            sessionListener.f("Redirection without new location.", null);
                                            return;
                                        }
                                        // The new URI replaces uri. Credentials found in it replace
                                        // credentials; otherwise the old ones are kept. Method 2 is then
                                        // re-sent to the new URI, asking for SDP.
                                        Credentials credentials = RtspMessageUtil.parseUserInfo(client.uri = Uri.parse(location));
                                        if (credentials != null) {
                                            client.credentials = credentials;
                                        }
                                        Uri uri = client.uri;
                                        String sessionId = client.sessionId;
                                        messageSender.getClass();
                                        messageSender.send(messageSender.buildRequest(2, sessionId, ImmutableMap.of("Accept", "application/sdp"),
                                                uri));
                                        return;
                                    }
                                    String reason = RtspMessageUtil.methodName(method) + " " + statusCode;
                                    // The Transport header is read from the original request, not
                                    // from the response. A request without one makes getClass
                                    // throw NullPointerException.
                                    String transport = request.c.b("Transport");
                                    transport.getClass();
                                    // For method 10, a 461 whose request Transport lacks "TCP" is
                                    // reported as an unsupported transport; any other 461 as a playback error.
                                    RtspClient.reportError(client, method == 10 && !transport.contains("TCP") ? new UnsupportedTransportException(reason) : new RtspPlaybackException(reason));
                                    return;
                                }
                                // One retry with credentials at most, and only when credentials
                                // are set; authRetried marks it, so a second 401 is reported as an
                                // error.
                                if (client.credentials != null && !client.authRetried) {
                                    // A 401 with no WWW-Authenticate header throws
                                    // ParserException, and the catch below reports it as a
                                    // playback error.
                                    ImmutableList<String> authHeaders = headers.values.get(RtspHeaders.standardName("WWW-Authenticate"));
                                    if (authHeaders.isEmpty()) {
                                        throw ParserException.malformed("Missing WWW-Authenticate header in a 401 response.", null);
                                    }
                                    // Keeps the first WWW-Authenticate header whose parsed a_3
                                    // equals 2. If none does, authInfo holds the last one parsed.
                                    for (int index = 0; index < authHeaders.size() && (client.authInfo = RtspMessageUtil.parseAuthenticationHeader(authHeaders.get(index))).a_3 != 2; index++) {}
                                    messageSender.l();
                                    client.authRetried = true;
                                    return;
                                }
                                RtspClient.reportError(client, new RtspPlaybackException(RtspMessageUtil.methodName(method) + " " + statusCode));
                                return;
                            }
                            // A 200 response is handled according to the request's method code.
                            // Codes 1, 3, 7, 8, 9, 11 and 12 need no further action.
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
                                    // The body is parsed as a session description. A parse failure
                                    // throws ParserException, which is reported through the catch
                                    // below.
                                    holder.onDescribeReply(new KindHolder(5, headers, SessionDescription.parse(body)));
                                    return;
                                case 4: {
                                    // Nothing is sent once keepAlive is set (see method 6). An empty
                                    // Public list counts as allowing method 2; a non-empty list
                                    // must contain it.
                                    ImmutableList<Integer> publicMethods = RtspMessageUtil.parsePublicHeader(headers.b("Public"));
                                    if (client.keepAlive != null) {
                                        return;
                                    }
                                    if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                        sessionListener.f("DESCRIBE not supported.", null);
                                        return;
                                    }
                                    Uri uri = client.uri;
                                    String sessionId = client.sessionId;
                                    messageSender.getClass();
                                    messageSender.send(messageSender.buildRequest(2, sessionId, ImmutableMap.of("Accept", "application/sdp"),
                                            uri));
                                    return;
                                }
                                case 5:
                                    holder.H();
                                    return;
                                case 6: {
                                    // A missing Range uses NptRange.DEFAULT. A missing or
                                    // unparseable RTP-Info gives an empty track list instead of an
                                    // error.
                                    String range = headers.b("Range");
                                    // The Range start, passed through msToUs, and the parsed track
                                    // timings go to onPlaybackStarted at the end of this branch.
                                    NptRange timing = range == null ? NptRange.DEFAULT : NptRange.parse(range);
                                    ImmutableList trackTimings;
                                    try {
                                        String rtpInfo = headers.b("RTP-Info");
                                        if (rtpInfo == null) {
                                            trackTimings = ImmutableList.of();
                                        } else {
                                            trackTimings = TrackTiming.parseRtpInfo(client.uri, rtpInfo);
                                        }
                                    } catch (ParserException parseError) {
                                        trackTimings = ImmutableList.of();
                                    }
                                    int state = client.state;
                                    // Only states 1 and 2 are expected here, and state becomes 2.
                                    Preconditions.checkState(state == 1 || state == 2);
                                    client.state = 2;
                                    // keepAlive is created only once per client and first fires after
                                    // half of sessionTimeoutMs: 60000 gives a delay of 30000.
                                    if (client.keepAlive == null) {
                                        long delayMs;
                                        KeepAliveMonitor keepAlive = new KeepAliveMonitor(client, delayMs = client.sessionTimeoutMs / 2L);
                                        client.keepAlive = keepAlive;
                                        if (!keepAlive.k) {
                                            keepAlive.k = true;
                                            keepAlive.i.postDelayed(keepAlive, delayMs);
                                        }
                                    }
                                    client.A = -9223372036854775807L;
                                    // Playback start is reported only after the state has moved to
                                    // 2 and keepAlive has been set up.
                                    client.playbackListener.onPlaybackStarted(MediaUtil.msToUs(timing.startMs), trackTimings);
                                    return;
                                }
                                case 10: {
                                    String session = headers.b("Session");
                                    String transport = headers.b("Transport");
                                    // Session and Transport are mandatory. If either is absent,
                                    // the error goes through the ParserException catch below and is
                                    // reported.
                                    if (session == null || transport == null) {
                                        throw ParserException.malformed("Missing mandatory session or transport header", null);
                                    }
                                    // parseSessionHeader supplies the id and timeout stored below.
                                    // A client in state -1 fails checkState with
                                    // IllegalStateException, which the catches below do not
                                    // handle.
                                    SessionHeader sessionHeader = RtspMessageUtil.parseSessionHeader(session);
                                    Preconditions.checkState(client.state != -1);
                                    client.state = 1;
                                    // Stores the session id and its timeout, and method 6 later halves
                                    // the timeout for the delay of keepAlive.
                                    client.sessionId = sessionHeader.sessionId;
                                    client.sessionTimeoutMs = sessionHeader.timeoutMs;
                                    client.sendNextSetup();
                                    return;
                                }
                                // An unknown method code throws IllegalStateException. Like the
                                // checkState failures, it is not caught by the two handlers below
                                // and leaves run.
                                default:
                                    throw new IllegalStateException();
                            }
                        } catch (ParserException parseError) {
                            error = parseError;
                        } catch (IllegalArgumentException argumentError) {
                            error = argumentError;
                        }
                        // Parse and argument errors from any branch above are reported through
                        // RtspClient.reportError, wrapped in RtspPlaybackException.
                        RtspClient.reportError(client, new RtspPlaybackException(error));
                    }
                } else {
                    // A server request is parsed only to check it: the method, URI, headers and
                    // body are computed and then discarded. A request line that fails
                    // REQUEST_LINE, a missing blank line, or a missing or non-numeric CSeq throws
                    // out of run.
                    Matcher matcher = RtspMessageUtil.REQUEST_LINE.matcher((CharSequence) lines.get(0));
                    Preconditions.checkArgument(matcher.matches());
                    String methodName = matcher.group(1);
                    methodName.getClass();
                    RtspMessageUtil.parseMethod(methodName);
                    String uriText = matcher.group(2);
                    uriText.getClass();
                    Uri.parse(uriText);
                    int blankLineIndex = lines.indexOf("");
                    Preconditions.checkArgument(blankLineIndex > 0);
                    List headerLines = lines.subList(1, blankLineIndex);
                    HeadersBuilder headersBuilder = new HeadersBuilder(25);
                    headersBuilder.C(headerLines);
                    RtspHeaders headers = new RtspHeaders(headersBuilder);
                    Joiner.on(RtspMessageUtil.CRLF).join(lines.subList(blankLineIndex + 1, lines.size()));
                    String cSeqText = headers.b("CSeq");
                    cSeqText.getClass();
                    int cSeq = Integer.parseInt(cSeqText);
                    RtspClient rtspClient = (RtspClient) messageSender.k;
                    // The reply echoes the request's CSeq and carries the client's userAgent and
                    // sessionId.
                    HeadersBuilder responseHeadersBuilder = new HeadersBuilder(cSeq, rtspClient.userAgent, rtspClient.sessionId);
                    RtspHeaders responseHeaders = new RtspHeaders(responseHeadersBuilder);
                    // Each server request gets the same answer: status 405 with an empty body.
                    MessageSender response = new MessageSender();
                    response.i = 405;
                    response.j = responseHeaders;
                    response.k = "";
                    RtspHeaders responseHeaderMap = (RtspHeaders) response.j;
                    int status = response.i;
                    // CSeq must be present in the reply headers, or checkArgument throws.
                    Preconditions.checkArgument(responseHeaderMap.b("CSeq") != null);
                    ImmutableList.Builder lineBuilder = ImmutableList.builderWithExpectedSize(4);
                    String reasonPhrase;
                    // Maps a status code to its reason phrase. With the status fixed at 405 this
                    // gives "Method Not Allowed"; a code outside the listed ones throws
                    // IllegalArgumentException.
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
                    // With status 405, the first line is "RTSP/1.0 405 Method Not Allowed".
                    lineBuilder.add("RTSP/1.0 " + status + " " + reasonPhrase);
                    ImmutableListMultimap headerValues = responseHeaderMap.values;
                    // Each header value becomes its own "Name: value" line, formatted with
                    // Locale.US, so a header with two values produces two lines.
                    Iterator iterator = headerValues.keySet().iterator();
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        ImmutableList values = headerValues.get(name);
                        for (int index = 0; index < values.size(); index++) {
                            Object[] formatArgs = {name, values.get(index)};
                            lineBuilder.add(String.format(Locale.US, "%s: %s", formatArgs));
                        }
                    }
                    // A blank line ends the headers, then the empty body is added as a final empty
                    // line.
                    lineBuilder.add("");
                    lineBuilder.add((String) response.k);
                    ImmutableList messageLines = lineBuilder.build();
                    rtspClient.messageWriter.send(messageLines);
                    // Raises messageSender.i to at least the incoming CSeq plus one. With i at 5
                    // and CSeq 7 it becomes 8; with i at 10 it stays 10.
                    int highestCSeq = messageSender.i;
                    cSeq++;
                    messageSender.i = Math.max(highestCSeq, cSeq);
                }
                return;
            }
            case 4: {
                MessageWriter sender = (MessageWriter) this.first;
                byte[] data = (byte[]) this.second;
                sender.getClass();
                try {
                    // Write errors are swallowed: the bytes are not sent, and no caller or
                    // listener is told.
                    sender.i.write(data);
                } catch (Exception writeError) {}
                return;
            }
            // Hands second to the consumer as it is, with no check beyond the cast.
            case 5:
                ((ValueConsumer) this.first).accept(this.second);
                return;
            case 6:
                ((ContinueLoadingCallback) this.first).onContinueLoadingRequested((SequenceableLoader) this.second);
                return;
            case 7:
                ((TypefaceCallback) this.first).onTypefaceRetrieved((Typeface) this.second);
                return;
            case 8: {
                KindHolder holder = (KindHolder) this.first;
                VideoSize value = (VideoSize) this.second;
                ((VideoOutput) holder.second).sizeListener.onVideoSizeChanged(value);
                return;
            }
            case 9: {
                VideoEventHandler listener = (VideoEventHandler) this.first;
                RendererReport value = (RendererReport) this.second;
                ComponentListener impl = listener.listener;
                // Hands the renderer report to each listener in the player's renderListeners
                // through Listeners.callAll.
                Listeners.callAll(impl.player.renderListeners, value);
                return;
            }
            case 10: {
                VideoEventHandler listener = (VideoEventHandler) this.first;
                VideoSize value = (VideoSize) this.second;
                ComponentListener impl = listener.listener;
                VideoPlayer player = impl.player;
                // The size is stored on the player first, then sent to the player's listeners
                // under event id 25, wrapped in a VideoSizeChangedEvent.
                player.h0 = value;
                player.listeners.sendEvent(25, new VideoSizeChangedEvent(value));
                return;
            }
            case 11: {
                VideoEventHandler listener = (VideoEventHandler) this.first;
                Format value = (Format) this.second;
                ComponentListener impl = listener.listener;
                VideoPlayer player = impl.player;
                // Stores the input format on the player, then logs analytics event 1017 at the
                // reading event time. The default branch clears T_3 again.
                player.T_3 = value;
                analytics.AnalyticsHub analytics = player.analytics;
                analytics.sendEvent(analytics.readingEventTime(), 1017, new InputFormatEvent(24));
                return;
            }
            default: {
                VideoEventHandler listener = (VideoEventHandler) this.first;
                DecoderCounters counters = (DecoderCounters) this.second;
                // The empty synchronized block takes and releases the counters' monitor before the
                // counters are passed into the event.
                synchronized (counters) {}
                ComponentListener impl = listener.listener;
                VideoPlayer player = impl.player;
                analytics.AnalyticsHub analytics = player.analytics;
                // The event time is taken from the queue tracker's playing period. Event 1020 is
                // sent before T_3 is cleared.
                EventTime eventTime = analytics.eventTime(analytics.queueTracker.playingPeriod);
                analytics.sendEvent(eventTime, 1020, new DecoderEvent(eventTime, counters, 15));
                player.T_3 = null;
                return;
            }
        }
    }
}
