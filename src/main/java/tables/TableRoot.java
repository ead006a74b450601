/*
 * Reads the root table header of a little-endian flatbuffer and fills the inherited position and
 * vtable fields.
 */
package tables;

import flat.FlatTable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The root table of a metadata buffer (a little-endian flatbuffer starting at the buffer's position). */
public final class TableRoot extends FlatTable {
    public TableRoot(ByteBuffer buffer) {
        // This changes the byte order of the caller's buffer in place.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.buffer = buffer;
        // The first int is the root table's offset; the table starts with its vtable's signed distance.
        this.position = buffer.getInt(buffer.position()) + buffer.position();
        // With the buffer at position 0, a first int of 12 puts the table at 12, and an int of 6
        // stored there puts the vtable at 6.
        this.vtableStart = this.position - buffer.getInt(this.position);
        this.vtableSize = buffer.getShort(this.vtableStart);
    }
}
