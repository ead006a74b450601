/*
 * Parses an RTP-Info header into one immutable entry per track, resolving each track URL against
 * the session URI with RtspMessageUtil.resolve. Each entry keeps its URI, first sequence number
 * and RTP time, with sentinel values for fields that were not given.
 */
package rtsp;

import android.net.Uri;

import com.google.common.collect.ImmutableList;
import media.ParserException;

/** One track's entry of an RTP-Info header: its URI, first sequence number and RTP time. */
public final class TrackTiming {
    public final Uri uri;
    public final int sequenceNumber;
    public final long rtpTime;

    public TrackTiming(Uri uri, int sequenceNumber, long rtpTime) {
        this.uri = uri;
        this.sequenceNumber = sequenceNumber;
        this.rtpTime = rtpTime;
    }

    /**
     * Parses comma-separated "url=...;seq=...;rtptime=..." entries (unset seq -1, unset rtptime
     * -9223372036854775807). Relative URLs resolve against the session URI. An entry without url,
     * with neither seq nor rtptime, or with an unknown or malformed attribute throws.
     */
    public static ImmutableList<TrackTiming> parseRtpInfo(Uri sessionUri, String rtpInfo) throws ParserException {
        ImmutableList.Builder<TrackTiming> tracks = ImmutableList.builderWithExpectedSize(4);
        // Entries are split on every comma, and a later attribute with the same name overwrites an
        // earlier one.
        for (String track : rtpInfo.split(",")) {
            Uri uri = null;
            int sequenceNumber = -1;
            long rtpTime = -9223372036854775807L;
            for (String attribute : track.trim().split(";")) {
                // The limit of 2 keeps later '=' signs in the value, so "url=trackID=1" yields the
                // URL "trackID=1"; an attribute without '=' has no index 1 and fails below.
                String[] nameAndValue = attribute.trim().split("=", 2);
                try {
                    switch (nameAndValue[0]) {
                        case "url":
                            uri = RtspMessageUtil.resolve(sessionUri, nameAndValue[1]);
                            break;
                        case "seq":
                            sequenceNumber = Integer.parseInt(nameAndValue[1]);
                            break;
                        case "rtptime":
                            rtpTime = Long.parseLong(nameAndValue[1]);
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                } catch (RuntimeException error) {
                    throw ParserException.malformed("Invalid RTP-Info attribute " + attribute, error);
                }
            }
            // An explicit seq=-1 counts as unset, so an entry with only seq=-1 and no rtptime is
            // rejected.
            if (uri == null || (sequenceNumber == -1 && rtpTime == -9223372036854775807L)) {
                throw ParserException.malformed("Invalid RTP-Info entry " + track, null);
            }
            tracks.add(new TrackTiming(uri, sequenceNumber, rtpTime));
        }
        return tracks.build();
    }
}
