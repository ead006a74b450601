/*
 * Walks a trie of codepoint sequences one codepoint at a time to find emoji sequences, keeping the
 * current node, depth and previous codepoint between calls. Callers feed codepoints in order to
 * processCodepoint; a result of 3 leaves the completed sequence's node in lastMatch, and the
 * matcher has already gone back to the root.
 */
package app.emoji;

import flat.FlatTable;

import android.util.SparseArray;

import java.nio.ByteBuffer;

public final class SequenceMatcher {
    public TrieNode currentNode;
    public final TrieNode rootNode;
    public int state = 1;
    public TrieNode lastMatch;
    /**
     * Number of trie edges followed in the current sequence; a 65039 without its own child edge
     * does not raise it.
     */
    public int matchDepth;
    public int lastCodepoint;

    public SequenceMatcher(TrieNode rootNode) {
        this.rootNode = rootNode;
        this.currentNode = rootNode;
    }

    // Returns 1 when no sequence is in progress, 2 while one continues and 3 when a match was completed.
    // 65038 and 65039 are the text and emoji variation selectors.
    public final int processCodepoint(int codepoint) {
        SparseArray sparseArray = this.currentNode.children;
        TrieNode next = null;
        if (sparseArray != null) {
            next = (TrieNode) sparseArray.get(codepoint);
        }
        int result = 1;
        // Outside a sequence, a codepoint with a child edge starts one at depth 1, and any other
        // codepoint returns 1.
        if (this.state != 2) {
            if (next == null) {
                reset();
            } else {
                this.state = 2;
                this.currentNode = next;
                this.matchDepth = 1;
                result = 2;
            }
        } else if (next != null) {
            this.currentNode = next;
            this.matchDepth++;
            result = 2;
        } else if (codepoint == 65038) {
            reset();
        } else if (codepoint == 65039) {
            result = 2;
        } else if (this.currentNode.entry != null) {
            // A single-codepoint match counts only if isEmojiPresentation allows it; otherwise the
            // sequence is dropped.
            if (this.matchDepth == 1) {
                if (!isEmojiPresentation()) {
                    reset();
                } else {
                    this.lastMatch = this.currentNode;
                    reset();
                    result = 3;
                }
            } else {
                this.lastMatch = this.currentNode;
                reset();
                result = 3;
            }
        } else {
            reset();
            result = 1;
        }
        this.lastCodepoint = codepoint;
        return result;
    }

    public final void reset() {
        this.state = 1;
        this.currentNode = this.rootNode;
        this.matchDepth = 0;
    }

    /**
     * A nonzero byte at field 6 of the current entry returns true; otherwise the match counts only
     * if the previous codepoint fed in was 65039.
     */
    public final boolean isEmojiPresentation() {
        FlatTable table = this.currentNode.entry.getTable();
        int offset = table.fieldOffset(6);
        if (offset == 0 || ((ByteBuffer) table.buffer).get(offset + table.position) == 0) {
            return this.lastCodepoint == 65039;
        }
        return true;
    }
}
