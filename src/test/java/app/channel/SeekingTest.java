/*
 * Exercises a binary search over a synthetic frame stream that finds the frame holding a target
 * time, along with the helpers it relies on. stream() lays out frames whose headers carry the
 * CRC-8 from header(), with junk between them that holds a false sync word, so the seeker has to
 * verify CRCs. search() builds a BinarySearchContext over pos[0] to the end of the data.
 * startSearch sets searchState; each performSearch then either reads in place (0) or asks for a
 * seek to out.value (1), and it clears searchState when the search is done.
 */
package app.channel;

import static app.channel.BinarySearchContext.*;
import static org.junit.Assert.*;

import app.extractor.*;
import app.media.*;
import app.model.*;
import app.util.*;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.Test;

public class SeekingTest {
    /**
     * Byte offset of each frame's header, filled in by stream().
     */
    final long[] pos = new long[8];
    /**
     * Receives the seek position or sample number that the calls under test report.
     */
    final LongHolder out = new LongHolder(0);

    // 4096-sample frames, 44.1 kHz, stereo, 16 bits.
    static StreamInfo info(long samples) {
        return new StreamInfo(4096, 4096, 6, 44100, 2, 16, samples);
    }

    // The bytes, then their CRC-8.
    static byte[] header(int... v) {
        // Bitwise CRC-8, MSB first, initial value 0: each byte is XORed in, then for each of 8
        // shifts the polynomial 0x07 is XORed when the top bit was set.
        byte[] h = new byte[v.length + 1];
        int crc = 0;
        for (int i = 0; i < v.length; i++) {
            h[i] = (byte) v[i];
            crc ^= v[i];
            for (int k = 0; k < 8; k++) crc = (crc << 1 ^ (crc >> 7) * 7) & 0xFF;
        }
        h[v.length] = (byte) crc;
        return h;
    }

    // 40 zeros, then frames; zeros and bodies hold a false sync word (bad CRC) midway.
    byte[] stream(int... bodies) {
        var s = new ByteArrayOutputStream();
        // The i = -1 pass writes only the 40 leading junk bytes, with no header.
        for (int i = -1; i < bodies.length; i++) {
            if (i >= 0) {
                pos[i] = s.size();
                // The last header value is the frame number i.
                s.writeBytes(header(0xFF, 0xF8, 0xC9, 0x18, i));
            }
            var junk = new byte[i < 0 ? 40 : bodies[i]];
            // Only six bytes are copied, so the trailing 0 sits where a CRC byte belongs and the
            // computed CRC is dropped.
            System.arraycopy(header(0xFF, 0xF8, 0xC9, 0x18, 2, 0), 0, junk, junk.length / 2, 6);
            s.writeBytes(junk);
        }
        return s.toByteArray();
    }

    static ExtractorInput at(byte[] d, long p) {
        var in = new ByteArrayInput(d);
        in.advance((int) p);
        return in;
    }

    // Mid-frame i.
    static long us(int i) {
        // Example: us(2) = (8192 + 2048) * 1,000,000 / 44100 = 232,199 after integer division.
        return (i * 4096 + 2048) * 1_000_000L / 44100;
    }

    BinarySearchContext search(byte[] d, int frames) {
        long n = frames * 4096L;
        // The search spans bytes pos[0] to the end of the data and samples 0 to n, with 6 as the
        // last argument.
        return new BinarySearchContext(new MultiCallHandler(0, info(n)),
                new FrameSyncSeeker(info(n), 0xFFF8), pos[0], d.length, 0, n, n, 6);
    }

    // Expected, then actual.
    static void eq(long... v) {
        int n = v.length / 2;
        assertArrayEquals(Arrays.copyOf(v, n), Arrays.copyOfRange(v, n, 2 * n));
    }

    @Test
    public void searchFindsTargetFrame() throws Exception {
        var data = stream(200, 1100, 2000, 2900, 3800, 4700, 5600, 6500);
        var ctx = search(data, 8);
        ctx.startSearch(us(2));
        var s = ctx.searchState;
        // Growing frames: probe 8429 finds frame 5, past the target: the high bound.
        eq(1, 8429, 20480, 4234, ctx.performSearch(at(data, 0), out), s.highPosition, s.highTimeUs, out.value);
        ctx.startSearch(us(2));
        assertSame(s, ctx.searchState);
        ctx.startSearch(us(3));
        // A different target rebuilds the state with the high bound back at the end of the data.
        eq(data.length, ctx.searchState.highPosition);
        for (int i = 0; i < 8; i++) {
            ctx.startSearch(us(i));
            var in = at(data, 0);
            while (ctx.searchState != null) {
                // Each seek request is followed by reopening the input at out.value until
                // searchState clears; the input must end at frame i's header.
                if (ctx.performSearch(in, out) == 1) in = at(data, out.value);
            }
            eq(pos[i], in.getPosition());
        }
    }

    @Test
    public void seekerResults() throws Exception {
        var data = stream(300, 300, 300, 300);
        var seeker = new FrameSyncSeeker(info(16384), 0xFFF8);
        // p is 100 bytes into frame 0's 300-byte body, before that body's false sync word, so each
        // scan has to pass over it.
        long p = pos[1] - 200;
        // Triples of target, type, time and position: frame 1 covers 4096 to 8191, so 6000 gives 0
        // at pos[1], 9000 gives -2 with frame 2's 8192 and pos[2], and 100 gives -1 with 4096 and
        // the start position p.
        long[] t = {6000, 0, Long.MIN_VALUE + 1, pos[1], 9000, -2, 8192, pos[2], 100, -1, 4096, p};
        for (int i = 0; i < 12; i += 4) {
            var r = seeker.seek(at(data, p), t[i]);
            eq(t[i + 1], t[i + 2], t[i + 3], r.type, r.timeUs, r.position);
        }
        var none = stream();
        var in = at(none, 0);
        var r = seeker.seek(in, 100);
        // With no frames, the result is -1 with the total 16384 and position 0, and the peek has
        // run to the end.
        eq(-1, 16384, 0, none.length, r.type, r.timeUs, r.position, in.getPeekPosition());
    }

    @Test
    public void positionForClamps() {
        var m = new MultiCallHandler(0, info(100_000));
        // 1 s maps to 44,100 samples; 2.5 s would be 110,250, which is clamped to 99,999, and a
        // negative time gives 0.
        eq(44_100, 99_999, 0, m.positionFor(1_000_000), m.positionFor(2_500_000), m.positionFor(-1_000_000));
    }

    @Test
    public void findPositionByKind() {
        var track = new MediaTrack(new long[] {0, 1000, 2000, 2000, 3000});
        var b = new ScratchBuffer(4);
        // Triples of kind, time and the expected index: kind 19 gives the first index at or after
        // the time (1500→2, 2000→2, 3500→-1), while kinds 0 and 5 here give the last one at or
        // before it (1500→1, 2000→3, -5→-1).
        long[] c = {19, 1500, 2, 0, 1500, 1, 19, 2000, 2, 5, 2000, 3, 19, 3500, -1, 0, -5, -1};
        for (int i = 0; i < c.length; i += 3) {
            new MultiCallHandler((int) c[i], track).findPosition(c[i + 1], b);
            eq(c[i + 2], readBigEndianInt(b.bytes, 0));
        }
    }

    @Test
    public void bigEndianIntAndSeekIfNotAt() {
        var in = at(new byte[100], 40);
        // Bytes 0,1,2,3 from offset 1 read as 0x00010203 = 66,051; at position 40 already,
        // seekIfNotAt returns 0 and out.value is 0.
        eq(66_051, 0, 0, readBigEndianInt(new byte[] {9, 0, 1, 2, 3}, 1), seekIfNotAt(in, 40, out), out.value);
        eq(1, 41, seekIfNotAt(in, 41, out), out.value);
    }

    @Test
    public void checkFrameRules() {
        // Variable blocking, sample 200, 16-bit block size 1000 and rate 44100, left/side.
        int[] base = {0xFF, 0xF9, 0x7D, 0x88, 0xC3, 0x88, 0x03, 0xE7, 0xAC, 0x44};
        // Valid; bad size, rate, mono, 24 bits, reserved bit, UTF-8, blocking, length, CRC.
        var info = new StreamInfo(1000, 4096, 6, 44100, 2, 16, 1 << 20);
        int[][] bad = {{0, 0xFF}, {6, 0x13}, {8, 0xBB, 9, 0x80}, {3, 0x08}, {3, 0x8C}, {3, 0x89},
                {5, 0x48}, {1, 0xF8}, {}, {10}};
        for (int[] c : bad) {
            int[] h = base.clone();
            // Entries are index/value pairs applied over the base header; the lone {10} has no
            // pair and only flips the CRC.
            for (int i = 0; i + 1 < c.length; i += 2) h[c[i]] = c[i + 1];
            var b = new ScratchBuffer(17);
            System.arraycopy(header(h), 0, b.bytes, 0, 11);
            // Odd-length cases XOR the CRC byte with 1, which corrupts it; in even cases header()
            // has recomputed a correct CRC.
            b.bytes[10] ^= c.length % 2;
            // The empty case cuts the limit to 10, leaving out the CRC byte.
            b.setLimit(c.length == 0 ? 10 : 11);
            // Only bad[0], which rewrites byte 0 with the value it already holds, is expected to
            // pass.
            assertEquals(c == bad[0], SeekUtil.checkFrame(b, info, 0xFF00 | h[1], out));
        }
        // out holds 200, the sample number in the base header.
        eq(200, out.value);
    }

    @Test
    public void windowNarrowsAndSkipsUpTo256KiB() throws Exception {
        var data = stream(1000, 1000, 400_000, 1000);
        var ctx = search(data, 4);
        // Frame 1 is before the target: the low bound; the next probe is over 256 KiB on.
        ctx.startSearch(us(3));
        var s = ctx.searchState;
        // nextPosition is forced to 0 so that the probe scans from the start of the data.
        s.nextPosition = 0;
        var in = at(data, 0);
        eq(1, pos[1], 4096, 336_028, ctx.performSearch(in, out), s.lowPosition, s.lowTimeUs, out.value);
        s.nextPosition = 262_145;
        // A probe 262,145 bytes ahead is returned as a seek, and the input stays at 0.
        eq(1, 262_145, 0, ctx.performSearch(in, out), out.value, in.getPosition());
        // A window of minimumSearchRange (6) bytes ends at its low bound.
        s.highPosition = pos[1] + 6;
        // Once the window is 6 bytes wide, the search settles on pos[1] and clears its state.
        eq(1, pos[1], ctx.performSearch(in, out), out.value);
        assertNull(ctx.searchState);
        // Frame 3 is 400,005 bytes after the probe.
        ctx.startSearch(us(3));
        ctx.searchState.nextPosition = pos[2] + 1;
        // The probe at pos[2] + 1 reports frame 3 as a seek target, and the input is not moved.
        eq(1, pos[3], pos[2] + 1, ctx.performSearch(in, out), out.value, in.getPosition());
        ctx.startSearch(us(3));
        ctx.searchState.nextPosition = 262_144;
        in = at(data, 0);
        // From 0, a probe at exactly 262,144 bytes (256 KiB) is skipped to in place, returning 0
        // and reading on to pos[3], whereas 262,145 required a seek.
        eq(0, pos[3], ctx.performSearch(in, out), in.getPosition());
    }
}
