/*
 * Reads the running app's package name, version code and UMENG_CHANNEL manifest meta-data through
 * PackageManager. Each lookup returns a default value instead of throwing when the package is not
 * found or a value is null.
 */
package com.bellelio.marble.blast.lite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ApplicationInfoUtil {
    public ApplicationInfoUtil() {
    }

    public static String getAppKey(Context context) {
        String key = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Example: package com.x, version 12 and no channel entry give "com.x_12_no"; a lookup
            // failure leaves the empty string.
            key = info.packageName + "_" + info.versionCode + "_" + getAPPChannel(context);
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            ;
        }

        return key;
    }

    /**
     * Without PackageManager.GET_META_DATA, metaData is not filled in and the lookup falls back to
     * "no".
     */
    public static String getAPPChannel(Context context) {
        String metaChannel = "no";

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing key makes getString return null, which the check below turns into "no"; a
            // null metaData Bundle throws NullPointerException, which is caught with the same
            // result.
            metaChannel = metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            ;
        }

        if(metaChannel == null) {
            metaChannel = "no";
        }

        return metaChannel;
    }

    public static int getVerInt(Context context) {
        // 166 is returned only when the package lookup fails.
        int verCode = 166;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            verCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            ;
        }

        return verCode;
    }
}
