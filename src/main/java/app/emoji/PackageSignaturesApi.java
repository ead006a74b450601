/*
 * Returns a package's signing certificates by asking PackageManager for its info with flag 64,
 * which is GET_SIGNATURES; an unknown package name raises NameNotFoundException.
 */
package app.emoji;

import compat.ApiBase;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignaturesApi extends ApiBase {
    public PackageSignaturesApi(int i) {
        super(i);
    }

    @Override
    public final Signature[] getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(str, 64).signatures;
    }
}
