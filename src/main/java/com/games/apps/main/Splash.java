package com.games.apps.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Splash {

    /**
     * The application's label as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // loadLabel gives the label in the current locale, or the package name when no label is
        // set.
        return applicationInfo.loadLabel(context.getPackageManager()).toString();
    }
}
