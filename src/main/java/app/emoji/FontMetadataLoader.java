/*
 * On the executor it is given, fetches the font named by the FontRequest through FontsContract,
 * opens the returned file and maps it read-only. It then walks the OpenType table directory to the
 * meta table and slices out its Emji data map. The slice is wrapped as EmojiData and passed to
 * onLoaded. Any throw along the way, such as a failed fetch or a missing table, goes to onFailed
 * instead.
 */
package app.emoji;

import callback.LoaderCallback;
import repo.EmojiData;
import tables.TableRoot;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ThreadPoolExecutor;

/** Fetches the emoji font from its provider and reads the metadata in the font's `meta` table. */
public final class FontMetadataLoader {
    public final Object lock = new Object();
    /** Set under lock before load. */
    public ThreadPoolExecutor executor;
    public final Context context;
    public final FontRequest request;

    public FontMetadataLoader(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    public void load(LoaderCallback callback) {
        ThreadPoolExecutor threadPoolExecutor;
        synchronized (this.lock) {
            // Only the field read is locked; the task is submitted outside the lock.
            threadPoolExecutor = this.executor;
        }
        threadPoolExecutor.execute(() -> {
            // Catches Throwable, so errors from parsing, or from onLoaded itself, end up in
            // onFailed.
            try {
                callback.onLoaded(new EmojiData(new TableRoot(readMetadata())));
            } catch (Throwable e) {
                callback.onFailed(e);
            }
        });
    }

    private ByteBuffer readMetadata() throws Exception {
        // A null CancellationSignal, so this blocking fetch cannot be cancelled.
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(this.context, null, this.request);
        FontsContract.FontInfo[] fonts = result.getFonts();
        // Only the first font of the family is used.
        if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || fonts.length == 0 || fonts[0].getResultCode() != FontsContract.Columns.RESULT_CODE_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        try (ParcelFileDescriptor file = this.context.getContentResolver().openFileDescriptor(fonts[0].getUri(), "r");
                FileInputStream in = new FileInputStream(file.getFileDescriptor())) {
            FileChannel channel = in.getChannel();
            // The mapping stays valid after the channel and descriptor close, which lets the slice
            // outlive the try block. A new ByteBuffer is big-endian, which matches OpenType byte
            // order.
            ByteBuffer font = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            // After the 12-byte OpenType header come 16-byte table records: tag, checksum, offset,
            // length. The meta table has a 16-byte header ending in the count of its 12-byte data
            // maps: tag, offset from the table start, length.
            for (int i = 0; i < (font.getShort(4) & 0xffff); i++) {
                if (font.getInt(12 + i * 16) == 0x6d657461) { // 'meta'
                    // The table record's offset field, 8 bytes after its tag.
                    int meta = font.getInt(20 + i * 16);
                    for (int j = 0; j < font.getInt(meta + 12); j++) {
                        int map = meta + 16 + j * 12;
                        if (font.getInt(map) == 0x456d6a69) { // 'Emji': the metadata flatbuffer
                            int start = meta + font.getInt(map + 4);
                            // For example, a meta table at 1000 with a map offset of 64 and a
                            // length of 200 gives bytes 1064 to 1263.
                            font.limit(start + font.getInt(map + 8)).position(start);
                            // The slice starts at index 0 of the metadata, so readers see it as a
                            // standalone buffer.
                            return font.slice();
                        }
                    }
                }
            }
        }
        // Reached when the font has no meta table, or the table has no Emji map.
        throw new IOException("Cannot read metadata.");
    }
}
