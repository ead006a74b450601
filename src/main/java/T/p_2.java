package T;

/** The format of a media stream. */
public final class p_2 {
    public final String sampleMimeType;

    public p_2(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
