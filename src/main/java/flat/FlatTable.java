/*
 * Describes one flatbuffer table inside a ByteBuffer, its position and vtable bounds, from which
 * field offsets are looked up.
 */
package flat;

import java.nio.ByteBuffer;

/** A flatbuffer table: its buffer, its position there, and where its vtable starts and how long it is. */
public class FlatTable {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /** The offset from the table position of the field whose vtable slot is at vtableOffset (4, 6, ...); 0 when absent. */
    public final int fieldOffset(int vtableOffset) {
        // Slots at or past vtableSize belong to fields the writer did not know, so they read as 0,
        // meaning absent.
        return vtableOffset < this.vtableSize ? this.buffer.getShort(this.vtableStart + vtableOffset) : 0;
    }
}
