/*
 * Holds static helpers: a pass-through trace label and the lookup that builds an emoji font
 * config. createFontConfig asks the package manager for content providers that answer the emoji
 * font intent, takes the first whose app is a system app, and turns that package's signatures into
 * the certificate set of a FontRequest.
 */
package support;

import app.emoji.FontConfig;
import app.emoji.FontMetadataLoader;
import app.emoji.PackageSignaturesApi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.provider.FontRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helpers shared by the app's parts. */
public final class Helpers {
    private Helpers() {}

    /** The name for a trace section; the caller has already cut it to length. */
    public static String traceLabel(String name) {
        return name;
    }

    /**
     * The config for the emoji font of the first system app that provides it, or null when none is
     * installed. Its signatures become the certificates that FontsContract checks.
     */
    public static FontConfig createFontConfig(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = resolveInfo.providerInfo;
            // Non-system providers are skipped, so a provider installed as an ordinary app is
            // never used.
            if ((provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                List<byte[]> certificates = new ArrayList<>();
                for (Signature signature : new PackageSignaturesApi(0).getSignatures(packageManager, provider.packageName)) {
                    certificates.add(signature.toByteArray());
                }
                // All signatures go into one inner list, so FontRequest gets a single certificate
                // set that holds every signature of the package.
                FontRequest request = new FontRequest(provider.authority, provider.packageName,
                        "emojicompat-emoji-font", Collections.singletonList(certificates));
                return new FontConfig(new FontMetadataLoader(context, request));
            }
        }
        // Also reached when no provider matches the intent at all.
        return null;
    }
}
