/*
 * Immutable stream-level values that SeekUtil.checkFrame compares each frame header against: block
 * size bounds, sample rate, channel count and bits per sample. Equal min and max block sizes mark
 * a fixed block size, which checkFrame also uses to turn frame numbers into sample numbers.
 */
package app.extractor;

/** FLAC STREAMINFO; timescale is the sample rate, durationUs the total number of samples. */
public final class StreamInfo {
    public final int minBlockSize;
    public final int maxBlockSize;
    public final int frameLength;
    public final int timescale;
    public final int channels;
    public final int bitsPerSample;
    public final long durationUs;

    public StreamInfo(int minBlockSize, int maxBlockSize, int frameLength, int timescale,
            int channels, int bitsPerSample, long durationUs) {
        this.minBlockSize = minBlockSize;
        this.maxBlockSize = maxBlockSize;
        this.frameLength = frameLength;
        this.timescale = timescale;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.durationUs = durationUs;
    }
}
