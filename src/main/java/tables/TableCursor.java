package tables;

import flat.FlatTable;

/** The per-thread cursor that EmojiEntry points at one entry's table. */
public final class TableCursor extends FlatTable {
}
