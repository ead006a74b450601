/*
 * Immutable holder for a media stream format's sample MIME type.
 */
package media;

/** The format of a media stream. */
public final class Format {
    public final String sampleMimeType;

    public Format(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
