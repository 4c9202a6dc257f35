package com.games.apps.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: players signed in on their own MainPanelActivity, and what reached Unity.
 */
final class Players {

    private Players() {
    }

    /**
     * The sign-in screen's result for the account.
     */
    static Intent accountResult(String name, String email) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount(name, email));
    }

    /**
     * A MainPanelActivity started with the launch Intent (null for none), the account the one to
     * sign in silently with.
     */
    static MainPanelActivity launched(String name, String email, Intent launch) {
        // This keeps the account in the app's shared preferences, which every activity reads. A
        // later call replaces it, so each player must sign in before the next one is launched.
        GoogleSignIn.getSignedInAccountFromIntent(accountResult(name, email));
        return Robolectric.buildActivity(MainPanelActivity.class, launch).setup().get();
    }

    /**
     * A started MainPanelActivity whose bridge has signed in silently with the account.
     */
    static MainPanelActivity signedIn(String name, String email) {
        MainPanelActivity activity = launched(name, email, null);
        activity.googlePlay.signIn();
        idle();
        return activity;
    }

    static void idle() {
        // Robolectric holds posted work on the main looper until it is idled, so tasks and results
        // land only after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every "object.method(text)" that reached Unity so far.
     */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // One log serves every activity in the test, so the list mixes all players' messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
