/*
 * Exercises the Play Games bridge's achievement and leaderboard calls on an activity, then checks
 * what loadAchievements reports and which screen opens. Achievements are read back as strings of
 * fields joined by "##". In the expected values an unlocked achievement ends in 1, and an
 * incremental one holds its running step total in the third field. Screens are read from the
 * activity's started-for-result intents, and every one is expected under request code 5001.
 */
package com.games.apps.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccomplishmentsTest {

    /**
     * What loadAchievements hands its callback, once the main looper has run.
     */
    private static String[] loaded(MainPanelActivity activity) {
        // A one-slot array lets the anonymous callback store its result where the helper can
        // return it; the slot stays null if only onFailedback runs.
        final String[][] got = new String[1][];
        activity.googlePlay.loadAchievements(new MainPanelActivity.loadAchievementcallback() {
            @Override
            public void onCallback(String[] achievements) {
                got[0] = achievements;
            }

            @Override
            public void onFailedback() {
            }
        });
        Players.idle();
        return got[0];
    }

    private static Intent nextScreen(MainPanelActivity activity) {
        Players.idle();
        // Robolectric hands out started-for-result activities oldest first and consumes each one,
        // so every call reads the next screen that opened.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Achievement and leaderboard screens alike are expected under request code 5001.
        assertEquals(5001, screen.requestCode);
        return screen.intent;
    }

    @Test
    public void unlockedAchievementLoadsUnlockedAndTheScreenOpens() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        activity.googlePlay.CallUnlockAchievement("First Win", activity);

        // The display name "First Win" resolves to the id achievement_first_win, and the trailing
        // 1 marks it unlocked.
        assertArrayEquals(new String[] {"achievement_first_win##0##0##0##1##"}, loaded(activity));
        activity.googlePlay.showAchievements();
        assertEquals(AchievementsClient.ACTION_ACHIEVEMENTS, nextScreen(activity).getAction());
    }

    @Test
    public void incrementsAddStepsAndUnknownNamesChangeNothing() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        // Increments on one achievement add up: 3 and then 4 give the 7 in the expected third
        // field, and the achievement stays locked.
        activity.googlePlay.CallUnlockIncrementalAchievements("Ten Wins", 3, activity);
        activity.googlePlay.CallUnlockIncrementalAchievements("Ten Wins", 4, activity);
        // A name with no matching achievement changes nothing in either call, so only Ten Wins is
        // loaded.
        activity.googlePlay.CallUnlockAchievement("No Such", activity);
        activity.googlePlay.CallUnlockIncrementalAchievements("No Such", 5, activity);

        assertArrayEquals(new String[] {"achievement_ten_wins##1##7##0##0##"}, loaded(activity));
    }

    @Test
    public void withoutSignInTheMarkWaitsForTheNextPush() {
        // Built without a kept account, so the unlock below happens while signed out.
        MainPanelActivity activity = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
        activity.googlePlay.CallUnlockAchievement("First Win", activity);
        GoogleSignIn.getSignedInAccountFromIntent(Players.accountResult("Ada", "ada@example.com"));
        activity.googlePlay.signIn();
        Players.idle();
        // Signing in alone does not deliver the earlier unlock; nothing loads until another
        // achievement call is made.
        assertEquals(0, loaded(activity).length);

        // This unlock also delivers the mark held from the signed-out call, so both achievements
        // load.
        activity.googlePlay.CallUnlockAchievement("Ten Wins", activity);
        assertArrayEquals(new String[] {"achievement_first_win##0##0##0##1##", "achievement_ten_wins##0##0##0##1##"},
                loaded(activity));
    }

    @Test
    public void byIndexUnlocksAndIncrementsTheArraysIds() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        // Index 1 picks the ten-wins id and index 0 the first-win id; the string argument leaves
        // no trace in the result.
        activity.googlePlay.unlockAchievement(1, "unused");
        activity.googlePlay.unlockIncrementalAchievement(0, 2);

        assertArrayEquals(new String[] {"achievement_ten_wins##0##0##0##1##", "achievement_first_win##1##2##0##0##"},
                loaded(activity));
    }

    @Test
    public void submittedScoreShowsOnItsBoard() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        // "High Score" resolves to leaderboard_high_score, so that board's screen carries the
        // submitted 120.
        activity.googlePlay.submitScoreOnGBoard(120, "High Score", activity);
        activity.googlePlay.showLeaderboard("leaderboard_high_score");

        Intent screen = nextScreen(activity);
        assertEquals("leaderboard_high_score", screen.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals(120, screen.getLongExtra(LeaderboardsClient.EXTRA_SCORE, -1));
    }

    @Test
    public void unknownBoardNameSubmitsNothing() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        // An unknown board name submits nothing, so the board's screen has no score extra.
        activity.googlePlay.submitScoreOnGBoard(120, "No Such Board", activity);
        activity.googlePlay.showLeaderboard("leaderboard_high_score");

        assertFalse(nextScreen(activity).hasExtra(LeaderboardsClient.EXTRA_SCORE));
    }
}
