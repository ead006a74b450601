/*
 * Gives read access to one emoji record inside the loaded metadata buffer, found by its position
 * in a vector of tables on the root, reading its fields straight from the ByteBuffer by offset
 * arithmetic. getTable places a cursor that all entries on the same thread share, so getCodepoint
 * and toString call getTable again before each read rather than keep a cursor that another entry's
 * call could move.
 */
package app.emoji;

import flat.FlatTable;
import repo.EmojiData;
import tables.TableCursor;
import tables.TableRoot;

import java.nio.ByteBuffer;

public final class EmojiEntry {
    /**
     * One TableCursor per thread, created on first use in getTable; a cursor handed out stays
     * valid only until the same thread calls getTable again for any entry.
     */
    public static final ThreadLocal localTable = new ThreadLocal();
    public volatile int cachedOffset = 0;
    public final int index;
    public final EmojiData metadataList;

    public EmojiEntry(EmojiData metadataList, int index) {
        this.metadataList = metadataList;
        this.index = index;
    }

    /**
     * Reads element codepointIndex of the int vector at field 16: the field holds an offset
     * relative to its own position, the vector's 4-byte length is skipped, then each element takes
     * 4 bytes. With the field at 100 holding 20, the length sits at 120 and element 2 is read at
     * 120 + 4 + 8 = 132. A zero field offset is taken as absent and gives 0.
     */
    public final int getCodepoint(int codepointIndex) {
        FlatTable table = getTable();
        int offset = table.fieldOffset(16);
        if (offset != 0) {
            ByteBuffer byteBuffer = (ByteBuffer) table.buffer;
            int position = offset + table.position;
            return byteBuffer.getInt((codepointIndex * 4) + byteBuffer.getInt(position) + position + 4);
        }
        return 0;
    }

    // Points the per-thread cursor at this entry's table inside the metadata buffer.
    public final TableCursor getTable() {
        ThreadLocal threadCursor = EmojiEntry.localTable;
        TableCursor cursor = (TableCursor) threadCursor.get();
        if (cursor == null) {
            cursor = new TableCursor();
            threadCursor.set(cursor);
        }
        FlatTable root = (TableRoot) this.metadataList.metadata;
        int offset = root.fieldOffset(6);
        if (offset != 0) {
            int position = offset + root.position;
            // The vector field stores an offset relative to its own position, and adding 4 steps
            // past the vector's element count.
            int vectorStart = ((ByteBuffer) root.buffer).getInt(position) + position + 4;
            int elementPosition = this.index * 4 + vectorStart;
            // Each element is in turn an offset relative to the element's own position, and it
            // leads to this entry's table.
            int tablePosition = ((ByteBuffer) root.buffer).getInt(elementPosition) + elementPosition;
            ByteBuffer buffer = (ByteBuffer) root.buffer;
            cursor.buffer = buffer;
            if (buffer != null) {
                cursor.position = tablePosition;
                // The table starts with a signed offset back to its vtable, so the vtable begins
                // at tablePosition minus that value; its first short is the vtable size, and both
                // are kept on the cursor.
                int vtableStart = cursor.vtableStart = tablePosition - buffer.getInt(tablePosition);
                cursor.vtableSize = ((ByteBuffer) cursor.buffer).getShort(vtableStart);
                return cursor;
            }
            cursor.position = 0;
            cursor.vtableStart = 0;
            cursor.vtableSize = 0;
        }
        // When the root has no field 6, the cursor comes back positioned wherever this thread's
        // previous call left it.
        return cursor;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        TableCursor table = getTable();
        int idOffset = table.fieldOffset(4);
        sb.append(Integer.toHexString(idOffset != 0 ? ((ByteBuffer) table.buffer).getInt(idOffset + table.position) : 0));
        sb.append(", codepoints:");
        TableCursor table2 = getTable();
        int codepointsOffset = table2.fieldOffset(16);
        int count;
        if (codepointsOffset != 0) {
            int position = codepointsOffset + table2.position;
            int vectorPosition = ((ByteBuffer) table2.buffer).getInt(position) + position;
            count = ((ByteBuffer) table2.buffer).getInt(vectorPosition);
        } else {
            count = 0;
        }
        for (int i3 = 0; i3 < count; i3++) {
            sb.append(Integer.toHexString(getCodepoint(i3)));
            sb.append(" ");
        }
        return sb.toString();
    }
}
