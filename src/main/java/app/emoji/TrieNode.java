package app.emoji;

import android.util.SparseArray;

/** A node of the codepoint trie: its children by codepoint, and the entry whose sequence ends here. */
public final class TrieNode {
    public SparseArray<TrieNode> children;
    public EmojiEntry entry;
}
