/*
 * Builds a FlatBuffers metadata table of four emoji entries and checks EmojiEntry field reads and
 * SequenceMatcher's results over the trie built from it. metadata() finishes each entry's
 * codepoint vector before starting its table, because FlatBuffers requires nested objects to be
 * complete before the table that refers to them begins.
 */
package app.emoji;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import repo.EmojiData;
import tables.TableRoot;

@RunWith(RobolectricTestRunner.class)
public class EmojiMetadataTest {
    /** Entries: id, emoji presentation (1 or 0), codepoints. Defaults (0, false, none) are left out. */
    static final int[][] ENTRIES = {{0x1f600, 1, 0x1f600}, {0x2764, 0, 0x2764}, {0x1f46a, 0, 0x1f468, 0x200d, 0x1f469}, {0, 0}};

    static ByteBuffer metadata() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int[] tables = new int[ENTRIES.length];
        for (int i = 0; i < tables.length; i++) {
            int[] e = ENTRIES[i];
            b.startVector(4, e.length - 2, 4);
            // Ints are added from last to first because FlatBuffers builds vectors back to front,
            // so the codepoints read out in their original order.
            for (int j = e.length; j-- > 2;) b.addInt(e[j]);
            int codepoints = b.endVector();
            // Slot 0 is the id, 1 the presentation flag and 6 the codepoints; values equal to the
            // given default are not written, so the last entry has all three fields absent.
            b.startTable(7);
            b.addInt(0, e[0], 0);
            b.addBoolean(1, e[1] == 1, false);
            b.addOffset(6, e.length > 2 ? codepoints : 0, 0);
            tables[i] = b.endTable();
        }
        // The root table holds the entry list in slot 1.
        int list = b.createVectorOfTables(tables);
        b.startTable(3);
        b.addOffset(1, list, 0);
        b.finish(b.endTable());
        return b.dataBuffer();
    }

    @Test
    public void entryReadsIdCodepointsAndAbsentFields() {
        EmojiData data = new EmojiData(new TableRoot(metadata()));
        EmojiEntry family = new EmojiEntry(data, 2);
        EmojiEntry empty = new EmojiEntry(data, 3);
        assertEquals(0x200d, family.getCodepoint(1));
        // An absent codepoint vector reads as 0.
        assertEquals(0, empty.getCodepoint(0));
        // The class and hash prefix are stripped so that only the fields are compared.
        assertEquals("@, id:1f46a, codepoints:1f468 200d 1f469 ", family.toString().replaceAll(".*@\\w+", "@"));
        assertEquals("@, id:0, codepoints:", empty.toString().replaceAll(".*@\\w+", "@"));
    }

    /** The results for the codepoints fed, then the index of the entry matched last. */
    static String feed(int... codepoints) {
        // Each call gets a fresh matcher, so no state carries over between feeds.
        SequenceMatcher matcher = new SequenceMatcher(new EmojiData(new TableRoot(metadata())).root);
        String results = "";
        for (int codepoint : codepoints) results += matcher.processCodepoint(codepoint);
        return results + ":" + (matcher.lastMatch == null ? "-" : matcher.lastMatch.entry.index);
    }

    @Test
    public void matcherRulesOverTheTrie() {
        // The codes seen are 2 while inside a sequence, 3 when it ends with a match, and 1 for no
        // match; the family sequence then 'a' gives "2223" with entry 2.
        assertEquals("2223:2", feed(0x1f468, 0x200d, 0x1f469, 'a'));
        assertEquals("23:0", feed(0x1f600, 'a'));
        // Entry 1 has emoji presentation 0, so U+2764 alone is not matched, but followed by U+FE0F
        // it matches with code 3.
        assertEquals("21:-", feed(0x2764, 'a'));
        assertEquals("223:1", feed(0x2764, 0xfe0f, 'a'));
        // After a reset, U+FE0F and U+200D no longer continue the sequence.
        assertEquals("211:-", feed(0x2764, 0xfe0e, 0xfe0f));
        // After 'a' resets the matcher, U+200D gives 1 instead of continuing the sequence from
        // U+1F468.
        assertEquals("1211:-", feed('a', 0x1f468, 'a', 0x200d));
    }
}
