/*
 * Shared load state: the manager, plus the metadata and scanner that MetadataLoadCallback stores
 * once loading succeeds.
 */
package app.emoji;

import processing.EmojiScanner;
import repo.EmojiData;

public final class LoaderState {
    public final EmojiManager config;
    public volatile EmojiScanner loader;
    public volatile EmojiData metadata;

    public LoaderState(EmojiManager emojiManager) {
        this.config = emojiManager;
    }
}
