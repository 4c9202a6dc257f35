/*
 * Checks AppStatic's two preference stores and its resource lookup in one pass. The stores keep
 * separate values under the same key, each with its own default ("NA" and an empty string), and a
 * delete in one store leaves the other's value in place.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStaticTest {

    @Test
    public void preferencesKeepTheirOwnFilesAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("NA", AppStatic.getAppDataFromPrefs(context, "k"));
        assertEquals("", AppStatic.getAppNotificationDataFromPrefs(context, "k"));

        AppStatic.setAppDataToPrefs(context, "k", "ads");
        AppStatic.setAppNotificationDataToPrefs(context, "k", "note");
        assertEquals("ads", AppStatic.getAppDataFromPrefs(context, "k"));
        assertEquals("note", AppStatic.getAppNotificationDataFromPrefs(context, "k"));

        // Deleting only the app-data entry brings back its "NA" default, while the notification
        // value under the same key survives.
        AppStatic.deleteAppDataToPrefs(context, "k");
        assertEquals("NA", AppStatic.getAppDataFromPrefs(context, "k"));
        assertEquals("note", AppStatic.getAppNotificationDataFromPrefs(context, "k"));
        assertTrue(AppStatic.deleteAppNotificationDataFromPrefs(context, "k"));
        assertEquals("", AppStatic.getAppNotificationDataFromPrefs(context, "k"));

        // getIdentifier finds a resource by name and type in the app's package and gives 0 when no
        // resource has that name.
        int small = AppStatic.getIdentifier(context, "small", "drawable");
        assertEquals("com.games.apps.main:drawable/small", context.getResources().getResourceName(small));
        assertEquals(0, AppStatic.getIdentifier(context, "large", "drawable"));
    }
}
