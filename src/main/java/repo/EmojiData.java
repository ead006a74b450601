/*
 * Builds a codepoint trie over every entry of the loaded metadata table during construction. Each
 * entry's codepoints are walked from the root, creating child nodes keyed by codepoint where none
 * exist, and the entry is stored on the last node reached. Following an entry's sequence from the
 * root therefore finds that entry.
 */
package repo;

import app.emoji.EmojiEntry;
import app.emoji.TrieNode;
import flat.FlatTable;
import tables.TableRoot;

import android.util.SparseArray;

/** Loaded emoji metadata, with the trie of its entries' codepoint sequences. */
public final class EmojiData {
    public final TableRoot metadata;
    /** Following an entry's codepoints from here ends at the node that holds the entry. */
    public final TrieNode root = new TrieNode();

    public EmojiData(TableRoot metadata) {
        this.metadata = metadata;
        // Field 6 of the root is the entry vector; field 16 of an entry its codepoint vector.
        int count = vectorLength(metadata, 6);
        for (int i = 0; i < count; i++) {
            EmojiEntry entry = new EmojiEntry(this, i);
            int length = vectorLength(entry.getTable(), 16);
            TrieNode node = this.root;
            for (int j = 0; j < length; j++) {
                // Child maps are created lazily, so leaf nodes keep children null.
                if (node.children == null) {
                    node.children = new SparseArray<>();
                }
                int codepoint = entry.getCodepoint(j);
                TrieNode next = node.children.get(codepoint);
                if (next == null) {
                    next = new TrieNode();
                    node.children.put(codepoint, next);
                }
                node = next;
            }
            // An entry with the same sequence as an earlier one replaces it, and an entry with no
            // codepoints is stored on the root.
            node.entry = entry;
        }
    }

    private static int vectorLength(FlatTable table, int field) {
        int offset = table.fieldOffset(field);
        // An absent field reads as an empty vector.
        if (offset == 0) {
            return 0;
        }
        int position = offset + table.position;
        // The field holds a relative offset to the vector; adding the field's position gives the
        // vector start, whose first int is its length.
        return table.buffer.getInt(table.buffer.getInt(position) + position);
    }
}
