/*
 * Checks a candidate FLAC frame header found during a byte search, and answers sample-index
 * searches over sorted time arrays. checkFrame decodes the header fields, rejects any that
 * disagree with STREAMINFO or fail the header CRC-8, and returns the frame's first sample number.
 * seekForward and seekBackward binary-search a track's times and write the chosen index into a
 * ScratchBuffer as four big-endian bytes.
 */
package app.extractor;

import app.model.LongHolder;
import app.util.ScratchBuffer;

import java.nio.ByteOrder;

/** FLAC frame header checks and sample-time searches used by seeking. */
public final class SeekUtil {
    /**
     * Indexed by the 4-bit rate code; 0 means take the rate from STREAMINFO, and codes 12 to 15
     * are handled in code.
     */
    private static final int[] SAMPLE_RATES = {0, 88200, 176400, 192000, 8000, 16000, 22050,
            24000, 32000, 44100, 48000, 96000};
    /**
     * Indexed by the 3-bit size code; 0 means take it from STREAMINFO and is not compared, and -1
     * matches no positive bits-per-sample.
     */
    private static final int[] SAMPLE_SIZES = {0, 8, 12, -1, 16, 20, 24, 32};

    private SeekUtil() {
    }

    /**
     * Checks the FLAC frame header in buffer (sync word first, buffer.limit bytes read) against the
     * stream, and on success puts the frame's first sample number in holder.
     */
    public static boolean checkFrame(ScratchBuffer buffer, StreamInfo streamInfo, int syncCode,
            LongHolder holder) {
        byte[] b = buffer.bytes;
        // The sync word's last bit is the blocking strategy; a fixed one needs equal block sizes.
        boolean variable = (syncCode & 1) == 1;
        // The byte after the 16-bit sync holds the block size code in its high 4 bits and the rate
        // code in its low 4; the masks drop sign extension.
        int blockCode = (b[2] >> 4) & 15;
        int rateCode = b[2] & 15;
        int channelCode = (b[3] >> 4) & 15;
        int sizeCode = (b[3] >> 1) & 7;
        // A UTF-8 coded frame number (fixed, up to 6 bytes) or sample number (variable, up to 7).
        int ones = Integer.numberOfLeadingZeros(~(b[4] << 24));
        // Rejects a bad sync word; a fixed-block frame in a stream whose block sizes vary;
        // reserved block, rate, channel or size codes; and a set reserved bit. Also rejects a
        // channel count that differs from the stream (codes 8 to 10 mean two channels) and a lead
        // byte with one leading 1, which is a continuation byte.
        if (buffer.readChar(0, ByteOrder.BIG_ENDIAN) != syncCode
                || !variable && streamInfo.minBlockSize != streamInfo.maxBlockSize
                || blockCode == 0 || rateCode == 15 || (b[3] & 1) != 0 || channelCode > 10
                || (channelCode > 7 ? 2 : channelCode + 1) != streamInfo.channels
                || sizeCode != 0 && SAMPLE_SIZES[sizeCode] != streamInfo.bitsPerSample
                || ones == 1 || ones > (variable ? 7 : 6)) {
            return false;
        }
        // 0x7F >> ones clears the length prefix from the lead byte; for example, ones 2 leaves the
        // mask 0x1F.
        long number = b[4] & (0x7F >> ones);
        int p = 5;
        // Each continuation byte must be 10xxxxxx and adds 6 bits; p ends just past the number.
        for (; p < 4 + ones; p++) {
            if ((b[p] & 0xC0) != 0x80) {
                return false;
            }
            number = number << 6 | (b[p] & 0x3F);
        }
        // Codes 6 and 7 read the block size from the next 1 or 2 bytes, codes 12 to 14 the rate.
        int blockSize = 192;
        if (blockCode >= 8) {
            // For example, code 12 gives 256 << 4 = 4096.
            blockSize = 256 << (blockCode - 8);
        } else if (blockCode >= 6) {
            // Code 6 reads one byte and code 7 reads two, each stored as the size minus 1.
            blockSize = readUnsigned(b, p, blockCode - 5) + 1;
            p += blockCode - 5;
        } else if (blockCode >= 2) {
            // For example, code 3 gives 1152; code 1 keeps 192.
            blockSize = 576 << (blockCode - 2);
        }
        int rate = streamInfo.timescale;
        if (rateCode >= 12) {
            int n = rateCode == 12 ? 1 : 2;
            // Code 12 is one byte in kHz, 13 is two bytes in Hz, and 14 is two bytes in tens of
            // Hz.
            rate = readUnsigned(b, p, n) * (rateCode == 12 ? 1000 : rateCode == 14 ? 10 : 1);
            p += n;
        } else if (rateCode > 0) {
            rate = SAMPLE_RATES[rateCode];
        }
        // p now indexes the CRC-8 byte, which must have been read (p below limit) and must equal
        // the CRC of all header bytes before it.
        if (blockSize > streamInfo.maxBlockSize || rate != streamInfo.timescale
                || p >= buffer.limit || crc8(b, p) != (b[p] & 0xFF)) {
            return false;
        }
        // A fixed-block frame stores its frame number, so multiply by the constant block size; for
        // example, frame 10 with blocks of 4096 starts at sample 40960.
        holder.value = variable ? number : number * streamInfo.maxBlockSize;
        return true;
    }

    /** Writes the index of the first sample at or after timeUs, or -1 if none, into buffer. */
    public static void seekForward(long timeUs, ScratchBuffer buffer, long[] track) {
        // The count of earlier times is the first index at or after timeUs; a count equal to the
        // length means every time is earlier.
        int index = countBefore(track, timeUs, false);
        putIndex(buffer, index < track.length ? index : -1);
    }

    /** Writes the index of the last sample at or before timeUs, or -1 if none, into buffer. */
    public static void seekBackward(long timeUs, ScratchBuffer buffer, long[] track) {
        // The count of times at or before timeUs, minus one, is the last such index, and is -1
        // when none qualify. For example, {0, 100, 200} with 150 gives 2 - 1 = 1.
        putIndex(buffer, countBefore(track, timeUs, true) - 1);
    }

    // Counts the sorted times below timeUs, or not above it when inclusive.
    private static int countBefore(long[] times, long timeUs, boolean inclusive) {
        int low = 0;
        int high = times.length;
        while (low < high) {
            // The unsigned shift keeps the midpoint right even if low + high overflows int.
            int mid = (low + high) >>> 1;
            // For example, {0, 100, 200} with timeUs 100 gives 1 when exclusive and 2 when
            // inclusive.
            if (times[mid] < timeUs || inclusive && times[mid] == timeUs) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    // The index goes in big-endian, as BinarySearchContext.readBigEndianInt reads it.
    private static void putIndex(ScratchBuffer buffer, int index) {
        for (int i = 0; i < 4; i++) {
            // Highest byte first; for example, -1 is written as four 0xFF bytes.
            buffer.bytes[i] = (byte) (index >> (24 - 8 * i));
        }
        // Limit 4 marks the buffer as holding only the index.
        buffer.setLimit(4);
    }

    private static int readUnsigned(byte[] b, int offset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            value = value << 8 | (b[offset + i] & 0xFF);
        }
        return value;
    }

    // CRC-8 with polynomial x^8 + x^2 + x + 1 over the first length bytes.
    private static int crc8(byte[] b, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                // Initial value 0 and no final XOR; 7 is the polynomial without its x^8 term,
                // applied when the top bit shifts out.
                crc = (crc << 1 ^ ((crc & 0x80) != 0 ? 7 : 0)) & 0xFF;
            }
        }
        return crc;
    }
}
