/*
 * Immutable holder for the FontMetadataLoader that fetches and reads the emoji font.
 */
package app.emoji;

/** The config for the emoji font found on the device: the loader that fetches it. */
public final class FontConfig {
    public final FontMetadataLoader loader;

    public FontConfig(FontMetadataLoader loader) {
        this.loader = loader;
    }
}
