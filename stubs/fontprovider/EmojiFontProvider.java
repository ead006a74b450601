/*
 * Serves one fixed font: query matches only on args[0], and openFile ignores the uri and mode and
 * always opens the same relative path.
 */
package fontprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.FontsContract;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device's emoji font provider: a system app whose content provider answers
 * "androidx.content.action.LOAD_EMOJI_FONT". It answers FontsContract's query for
 * "emojicompat-emoji-font" with one font row, and serves that font: stubs/fontprovider/emoji.ttf,
 * read from the project directory (the tests' working directory). Only the emoji tests install
 * this provider; the start does not. It is a 220-byte OpenType file whose `meta` table's 'Emji'
 * map holds the metadata of EmojiMetadataTest.ENTRIES: 1F600 (emoji presentation), 2764, the
 * sequence 1F468 200D 1F469 (id 1F46A), and an entry with neither id nor codepoints.
 */
public final class EmojiFontProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // FontsContract reads the font's id (the font is content://authority/_id) and result code.
        MatrixCursor cursor = new MatrixCursor(
                new String[] {FontsContract.Columns._ID, FontsContract.Columns.RESULT_CODE});
        // Any other name gets an empty cursor, with no row and no result code.
        if ("emojicompat-emoji-font".equals(args[0])) {
            cursor.addRow(new Object[] {1, FontsContract.Columns.RESULT_CODE_OK});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File("stubs/fontprovider/emoji.ttf"), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
