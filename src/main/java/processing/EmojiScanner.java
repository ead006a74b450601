/*
 * Bundles what emoji processing needs once metadata has loaded; all three fields are set once in
 * the constructor and never replaced.
 */
package processing;

import compat.ApiBase;
import repo.EmojiData;

import java.util.function.Predicate;

/** The emoji processor built once metadata has loaded: the metadata, a platform helper and the glyph checker. */
public final class EmojiScanner {
    public final EmojiData metadata;
    public final ApiBase api;
    public final Predicate<CharSequence> glyphChecker;

    public EmojiScanner(EmojiData metadata, ApiBase api, Predicate<CharSequence> glyphChecker) {
        this.metadata = metadata;
        this.api = api;
        this.glyphChecker = glyphChecker;
    }
}
