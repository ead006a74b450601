/*
 * Runs emoji font loading end to end on Robolectric. installProvider registers a system package
 * that exposes an EmojiFontProvider for the LOAD_EMOJI_FONT action, and RecordingTask wraps the
 * load callback to capture the outcome and the worker thread. The tests wait for that thread to
 * finish, then idle the main looper so that callbacks posted there run before loadState and
 * listener output are checked. The dispatch test checks InitCallbacksRunnable on its own.
 */
package app.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import callback.LoaderCallback;
import fontprovider.EmojiFontProvider;
import fonts.FontInitTask;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;
import repo.EmojiData;

@RunWith(RobolectricTestRunner.class)
public class EmojiLoadTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The only signature the installed package carries, expected back from the signature lookup.
     */
    final Signature[] signatures = {new Signature("c0ffee")};

    /** Installs the provider stand-in as a system app; its font holds EmojiMetadataTest's metadata. */
    void installProvider() {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "fonts.emoji";
        provider.packageName = "fonts";
        provider.name = EmojiFontProvider.class.getName();
        // The package and the provider share one ApplicationInfo with FLAG_SYSTEM set.
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        PackageInfo info = new PackageInfo();
        info.packageName = "fonts";
        info.signatures = signatures;
        info.applicationInfo = provider.applicationInfo;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        pm.addOrUpdateProvider(provider);
        // The intent filter makes the provider match a query for the LOAD_EMOJI_FONT action.
        pm.addIntentFilterForProvider(new ComponentName("fonts", provider.name),
                new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        // Creating the provider with this info attaches it under the "fonts.emoji" authority.
        Robolectric.buildContentProvider(EmojiFontProvider.class).create(provider);
    }

    /** Records what reached the manager's callback, and on which thread. */
    static class RecordingTask extends FontInitTask {
        /**
         * Volatile because the worker thread writes it and the test thread polls it.
         */
        volatile Object result;
        Thread worker;

        RecordingTask(Context context) { super(context); }

        @Override
        public void load(LoaderCallback callback) {
            super.load(new LoaderCallback(11) {
                // The manager's callback is told first, so recording happens only after the
                // manager has reacted.
                public void onLoaded(EmojiData data) { callback.onLoaded(data); done(data); }

                public void onFailed(Throwable th) { callback.onFailed(th); done(th); }
            });
        }

        /**
         * worker is assigned before the volatile result, so once await() sees a result it also
         * sees worker.
         */
        void done(Object outcome) { worker = Thread.currentThread(); result = outcome; }

        /** The outcome, once the executor's thread ended (it idles 15 s unless shut down). */
        Object await() throws Exception {
            // Polls for up to 500 × 10 ms, about 5 s.
            for (int i = 0; result == null && i < 500; i++) Thread.sleep(10);
            worker.join(5000);
            assertFalse(worker.isAlive());
            // Runs the callbacks that were posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            return result;
        }
    }

    static class Listener implements InitListener {
        /**
         * Appends on each call, so a repeated notification would show up twice.
         */
        String told = "";

        public void onInitDone() { told += "done"; }

        public void onInitFailed() { told += "failed"; }
    }

    @Test
    public void loadsTheProviderFontsMetadata() throws Exception {
        installProvider();
        RecordingTask task = new RecordingTask(context);
        EmojiManager manager = new EmojiManager(task);
        Listener listener = new Listener();
        manager.registerInitCallback(listener);
        TrieNode root = ((EmojiData) task.await()).root;
        // Walking U+1F468, U+200D, U+1F469 reaches entry index 2, the family entry of
        // EmojiMetadataTest.ENTRIES.
        assertEquals(2, root.children.get(0x1f468).children.get(0x200d).children.get(0x1f469).entry.index);
        // loadState is 1 after a successful load and 2 after a failure.
        assertEquals(1, manager.loadState);
        assertEquals("done", listener.told);
    }

    @Test
    public void failsWithoutProviderAndTellsLateListeners() throws Exception {
        RecordingTask task = new RecordingTask(context);
        EmojiManager manager = new EmojiManager(task);
        Listener early = new Listener(), late = new Listener();
        manager.registerInitCallback(early);
        assertEquals("EmojiCompat font provider not available on this device.", ((Throwable) task.await()).getMessage());
        // A listener registered after the failure is still told, via the main looper, hence the
        // idle.
        manager.registerInitCallback(late);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.loadState);
        assertEquals("failed failed", early.told + " " + late.told);
    }

    @Test
    public void signaturesOfInstalledAndMissingPackages() throws Exception {
        installProvider();
        PackageManager pm = context.getPackageManager();
        PackageSignaturesApi api = new PackageSignaturesApi(0);
        assertArrayEquals(signatures, api.getSignatures(pm, "fonts"));
        assertThrows(PackageManager.NameNotFoundException.class, () -> api.getSignatures(pm, "missing"));
    }

    @Test
    public void dispatchCopiesTheListAndFailsOnAnyCodeButOne() {
        Listener first = new Listener(), added = new Listener();
        List<InitListener> list = new ArrayList<>(List.of(first));
        // The runnable keeps the list as it was when constructed, so the listener added afterwards
        // is not told, and code 0 leads to onInitFailed.
        InitCallbacksRunnable runnable = new InitCallbacksRunnable(list, 0, null);
        list.add(added);
        runnable.run();
        assertEquals("failed", first.told);
        assertEquals("", added.told);
    }
}
