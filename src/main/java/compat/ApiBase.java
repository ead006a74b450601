/*
 * Holds a kind tag and wraps the PackageManager call that lists an installed package's signing
 * certificates.
 */
package compat;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

/** Platform helpers picked by kind (MetadataLoadCallback hands kind 14 to the EmojiScanner). */
public class ApiBase {
    public final int kind;

    public ApiBase(int kind) {
        this.kind = kind;
    }

    /**
     * The signing certificates of an installed package, as API 28 and later give them;
     * NameNotFoundException when it is not installed.
     */
    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // GET_SIGNING_CERTIFICATES and signingInfo exist only from API 28; getApkContentsSigners
        // gives the signers of the current APK contents.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
    }
}
