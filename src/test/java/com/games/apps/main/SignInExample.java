package com.games.apps.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: launches MainPanelActivity on Robolectric's device and signs in as the Unity game
 * does, answering the sign-in screen with an account, then prints what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInExample {

    @Test
    public void signIn() {
        // This fresh app keeps no account, so silent sign-in fails and a sign-in screen may be
        // started.
        MainPanelActivity activity = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
        activity.googlePlay.signIn();
        Players.idle();

        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // This is null when no screen was started, and the output then shows whatever sign-in
        // reached Unity.
        if (screen != null) {
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, Players.accountResult("Player One", "player.one@example.com"));
            Players.idle();
        }
        for (String message : Players.unityMessages()) {
            System.out.println(message);
        }
        System.out.println("Signed in as " + activity.googlePlay.getPlayerName());
    }
}
