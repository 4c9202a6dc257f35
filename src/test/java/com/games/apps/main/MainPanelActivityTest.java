/*
 * Checks the activity's start-up and sign-in paths. Creating the activity builds the bridge and
 * photo picker, and pause and resume track the foreground flag. A kept account signs in silently.
 * Without one the sign-in screen opens, and only an OK result carrying an account connects.
 * Connection results are read from the Unity messages.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainPanelActivityTest {

    @Test
    public void startCreatesTheBridgeAndFollowsTheForeground() {
        ActivityController<MainPanelActivity> controller = Robolectric.buildActivity(MainPanelActivity.class).setup();
        MainPanelActivity activity = controller.get();

        assertNotNull(activity.googlePlay);
        assertNotNull(activity.photoSelect);
        // After setup the activity is also UnityPlayer's current activity.
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(AppStatic.appForeground);
        // Pause clears the foreground flag and resume sets it again, following onPause and
        // onResume.
        controller.pause();
        assertFalse(AppStatic.appForeground);
        controller.resume();
        assertTrue(AppStatic.appForeground);
    }

    @Test
    public void keptAccountSignsInSilently() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");

        assertTrue(Players.unityMessages().contains("Engine.onGoogleConnected(1)"));
        assertTrue(activity.googlePlay.isLogin());
        assertEquals("Ada", activity.googlePlay.getPlayerName());

        // Signing out ends the login once the main looper has run.
        activity.googlePlay.signOut();
        Players.idle();
        assertFalse(activity.googlePlay.isLogin());
    }

    @Test
    public void withoutAnAccountTheSignInScreenAnswers() {
        MainPanelActivity activity = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
        activity.googlePlay.signIn();
        Players.idle();

        // With no account, Unity first hears a connection failure and the sign-in screen opens
        // under RC_SIGN_IN.
        assertTrue(Players.unityMessages().contains("Engine.onGoogleConnectionFailed(1)"));
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainPanelActivity.RC_SIGN_IN, screen.requestCode);

        // A cancelled result passes through onActivityResult but leaves the player signed out.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, new Intent());
        Players.idle();
        assertFalse(Players.unityMessages().contains("Engine.onGoogleConnected(1)"));
        assertFalse(activity.googlePlay.isLogin());

        // An OK result carrying an account connects and makes that account's name the player name.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, Players.accountResult("Bo", "bo@example.com"));
        Players.idle();
        assertTrue(Players.unityMessages().contains("Engine.onGoogleConnected(1)"));
        assertEquals("Bo", activity.googlePlay.getPlayerName());
    }
}
