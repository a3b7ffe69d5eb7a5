/**
 * Replacement for the multi-instance checker library's checks: each one inspects the app's own
 * files path, APK, uid or the installed packages, returns true for a suspect (cloned / "parallel
 * space") environment and then tells the callback.
 */
package com.lahm.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.File;

public class VirtualApkCheckUtil {
    /** Well-known apps that run other apps in clones. */
    private static final String[] MULTI_INSTANCE_PACKAGES = {"com.bly.dkplat", "com.lbe.parallel.intl",
            "com.excelliance.dualaid", "com.qihoo.magic", "com.parallel.space.lite", "com.lody.virtual"};
    private static VirtualApkCheckUtil instance;

    /** Application context of the last check that took a context; used by the checks that take none. */
    private Context context;

    private VirtualApkCheckUtil() {
    }

    public static synchronized VirtualApkCheckUtil getSingleInstance() {
        if (instance == null) {
            instance = new VirtualApkCheckUtil();
        }
        return instance;
    }

    /** Suspect when the app's files dir does not lie under a path naming its own package. */
    public boolean checkByPrivateFilePath(Context context, VirtualCheckCallback callback) {
        remember(context);
        File dir = context.getFilesDir();
        return report(dir != null && !dir.getPath().contains(context.getPackageName()), callback);
    }

    /** Suspect when the package name inside the app's own APK differs from the running package name. */
    public boolean checkByOriginApkPackageName(Context context, VirtualCheckCallback callback) {
        remember(context);
        String apk = context.getApplicationInfo().sourceDir;
        PackageInfo info = apk == null ? null : context.getPackageManager().getPackageArchiveInfo(apk, 0);
        return report(info != null && info.packageName != null
                && !info.packageName.equals(context.getPackageName()), callback);
    }

    /** Suspect when another package shares this app's uid. */
    public boolean checkByHasSameUid(VirtualCheckCallback callback) {
        if (context == null) {
            return false;
        }
        String[] packages = context.getPackageManager().getPackagesForUid(Process.myUid());
        boolean suspect = false;
        if (packages != null) {
            for (String name : packages) {
                suspect |= !name.equals(context.getPackageName());
            }
        }
        return report(suspect, callback);
    }

    /** Suspect when one of the known multi-instance apps is installed. */
    public boolean checkByMultiApkPackageName(VirtualCheckCallback callback) {
        if (context == null) {
            return false;
        }
        for (String name : MULTI_INSTANCE_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                return report(true, callback);
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed: check the next one.
            }
        }
        return false;
    }

    private void remember(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    private static boolean report(boolean suspect, VirtualCheckCallback callback) {
        if (suspect && callback != null) {
            callback.findSuspect();
        }
        return suspect;
    }
}
