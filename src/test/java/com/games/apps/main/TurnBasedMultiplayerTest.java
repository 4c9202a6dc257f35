/*
 * Tests turn-based matches between Ann and Ben, each a signed-in MainPanelActivity created anew
 * for every test method. Matches start by quick match, by the player picker or directly from a
 * config, and are resumed from the match inbox or a launch Intent, with the looper idled after
 * each step. Each player's listener records "ui:counter##data" when a turn UI starts and
 * "invited:inviter" on an invitation. The counter rises by one each turn and "NA" marks a turn
 * with no data yet, e.g. "ui:0##NA", then "ui:1##e4". Failures and endings are checked through the
 * latest dialog's title and message, or a toast.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.TurnBasedMultiplayerClient;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TurnBasedMultiplayerTest {

    /**
     * Field initializers run in order, so Ann is signed in and listening before Ben is created.
     */
    private final MainPanelActivity ann = Players.signedIn("Ann", "ann@example.com");
    private final List<String> annHeard = listen(ann);
    private final MainPanelActivity ben = Players.signedIn("Ben", "ben@example.com");
    private final List<String> benHeard = listen(ben);

    /**
     * What the player's TurnBaseListener hears: "ui:counter##data" and "invited:inviter".
     */
    private static List<String> listen(MainPanelActivity activity) {
        // onShowWaiting and onStartScreen record nothing, so the list holds only turn starts and
        // invitations.
        List<String> heard = new ArrayList<>();
        activity.googlePlay.setTurnBaseListener(new GooglePlay.TurnBaseListener() {
            @Override
            public void onInvitationRecieved(String inviter) {
                heard.add("invited:" + inviter);
            }

            @Override
            public void onStartGameUi(String turn) {
                heard.add("ui:" + turn);
            }

            @Override
            public void onShowWaiting() {
            }

            @Override
            public void onStartScreen() {
            }
        });
        return heard;
    }

    /**
     * Opens the match inbox and picks the player's first match.
     */
    private static void pickFromInbox(MainPanelActivity activity) {
        activity.googlePlay.onCheckGamesClicked();
        Players.idle();
        ShadowActivity.IntentForResult inbox = shadowOf(activity).getNextStartedActivityForResult();
        // get(0) takes the first match listed, so with several matches the inbox order decides
        // which one is played.
        ArrayList<TurnBasedMatch> matches = inbox.intent.getParcelableArrayListExtra(TurnBasedMultiplayerClient.EXTRA_MATCHES);
        shadowOf(activity).receiveResult(inbox.intent, Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, matches.get(0)));
        Players.idle();
    }

    /**
     * The latest dialog's "title: message".
     */
    private static String warning() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For example "Alas...: It's not your turn." for a match where the other player is to
        // move.
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void quickMatchPassesTheTurnBetweenTwoPlayers() {
        ann.googlePlay.onQuickMatchClicked();
        Players.idle();
        // With no partner yet, Ann still gets the first turn: counter 0 and no data.
        assertEquals(List.of("ui:0##NA"), annHeard);
        ann.googlePlay.onDoneClicked("e4");
        Players.idle();
        // Sending "e4" ends Ann's turn, so isDoingTurn goes back to false.
        assertFalse(ann.googlePlay.isDoingTurn);

        ben.googlePlay.onQuickMatchClicked();
        Players.idle();
        // Ben's quick match joins Ann's waiting match and gets turn 1 carrying her "e4".
        assertEquals(List.of("ui:1##e4"), benHeard);
        ben.googlePlay.onDoneClicked("e5");
        Players.idle();

        pickFromInbox(ann);
        // Reopening from the inbox gives Ann turn 2 with Ben's "e5", appended after her first
        // entry.
        assertEquals(List.of("ui:0##NA", "ui:2##e5"), annHeard);
    }

    @Test
    public void matchNotThePlayersTurnStartsNoGame() {
        ann.googlePlay.onQuickMatchClicked();
        Players.idle();
        ann.googlePlay.onDoneClicked("e4");
        Players.idle();

        // Before anyone joins, opening the match only warns about the pending auto-match.
        pickFromInbox(ann);
        assertEquals("Waiting for auto-match...: We're still waiting for an automatch partner.", warning());
        ben.googlePlay.onQuickMatchClicked();
        Players.idle();
        pickFromInbox(ann);
        // Once Ben has joined, it is his move, so Ann gets the "not your turn" warning and no new
        // turn UI.
        assertEquals("Alas...: It's not your turn.", warning());
        assertEquals(List.of("ui:0##NA"), annHeard);
        assertFalse(ann.googlePlay.isDoingTurn);
    }

    @Test
    public void pickedPlayerIsInvitedAndAFinishedMatchOffersARematch() {
        ann.googlePlay.onStartMatchClicked();
        Players.idle();
        ShadowActivity.IntentForResult picker = shadowOf(ann).getNextStartedActivityForResult();
        // Cancelling this picker sends no invitation, so Ben's listener stays empty.
        assertEquals(GooglePlay.RC_SELECT_PLAYERS_TURN, picker.requestCode);
        shadowOf(ann).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        Players.idle();
        assertEquals(List.of(), benHeard);

        ArrayList<String> picked = new ArrayList<>(List.of("ben@example.com"));
        // The same picker Intent is answered again, now with Ben and one auto-match slot (minimum
        // and maximum both 1).
        shadowOf(ann).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, picked)
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 1)
                .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 1));
        Players.idle();
        // Ben hears the inviter's display name, and Ann takes the first turn; one slot is still
        // open for auto-match.
        assertEquals(List.of("invited:Ann"), benHeard);
        assertEquals(List.of("ui:0##NA"), annHeard);
        assertEquals(1, ann.googlePlay.mMatch.getAvailableAutoMatchSlots());

        ann.googlePlay.onFinishClicked();
        Players.idle();
        AlertDialog rematch = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want a rematch?", shadowOf(rematch).getMessage());
        // Accepting the rematch starts a new match: Ann gets another turn 0 and Ben another
        // invitation.
        rematch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Players.idle();
        assertEquals(List.of("ui:0##NA", "ui:0##NA"), annHeard);
        assertEquals(List.of("invited:Ann", "invited:Ann"), benHeard);
    }

    @Test
    public void playerLaunchedWithAMatchTakesItsTurnAndHearsItsUpdates() {
        // startGameNow is called directly with a config inviting Ben by email, so no picker screen
        // is involved.
        ann.googlePlay.startGameNow(TurnBasedMatchConfig.builder()
                .addInvitedPlayers(new ArrayList<>(List.of("ben@example.com"))).build());
        Players.idle();
        ann.googlePlay.onDoneClicked("e4");
        Players.idle();
        // A client for Ben's account reads his first match from the inbox Intent without opening
        // any screen.
        TurnBasedMatch match = Games.getTurnBasedMultiplayerClient(ben, new GoogleSignInAccount("Ben", "ben@example.com"))
                .getInboxIntent().getResult()
                .<TurnBasedMatch>getParcelableArrayListExtra(TurnBasedMultiplayerClient.EXTRA_MATCHES).get(0);

        // Ben's match reaches a fresh activity through its launch Intent and is taken up when he
        // signs in, giving turn 1 with "e4".
        MainPanelActivity launched = Players.launched("Ben", "ben@example.com",
                new Intent(ben, MainPanelActivity.class).putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, match));
        List<String> launchedHeard = listen(launched);
        launched.googlePlay.signIn();
        Players.idle();
        assertEquals(List.of("ui:1##e4"), launchedHeard);

        launched.googlePlay.onDoneClicked("e5");
        Players.idle();
        pickFromInbox(ann);
        ann.googlePlay.onDoneClicked("d4");
        Players.idle();
        // Only the device's latest toast text is checked, not which activity showed it.
        assertEquals("A match was updated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinnersEndWhenTheFirstTurnIsTakenAndWhenATurnFails() {
        ann.googlePlay.startGameNow(TurnBasedMatchConfig.builder()
                .addInvitedPlayers(new ArrayList<>(List.of("ben@example.com"))).build());
        Players.idle();
        // The progress dialog is dismissed once the first turn starts.
        assertFalse(ann.googlePlay.pd.isShowing());

        pickFromInbox(ben);
        // Ben cancels the match, so Ann's next turn fails, giving the error dialog with pd no
        // longer showing.
        ben.googlePlay.onCancelClicked();
        Players.idle();
        ann.googlePlay.onDoneClicked("e4");
        Players.idle();
        assertFalse(ann.googlePlay.pd.isShowing());
        assertEquals("Error: There was a problem taking a turn!", warning());
    }

    @Test
    public void leavingAndCancellingEndInTheirWarnings() {
        ann.googlePlay.startGameNow(TurnBasedMatchConfig.builder()
                .addInvitedPlayers(new ArrayList<>(List.of("ben@example.com"))).build());
        Players.idle();
        ann.googlePlay.onLeaveClicked();
        Players.idle();
        // Leaving before taking a turn ends in the "Left" warning.
        assertEquals("Left: You've left this match.", warning());

        pickFromInbox(ben);
        // After Ann left, Ben opens the match and gets turn 0 with no data, after first hearing
        // her invitation.
        assertEquals(List.of("invited:Ann", "ui:0##NA"), benHeard);
        // The match id is read before cancelling, since the cancel warning quotes it.
        String matchId = ben.googlePlay.mMatch.getMatchId();
        ben.googlePlay.onCancelClicked();
        Players.idle();
        assertEquals("Match: This match (" + matchId + ") was canceled.  All other players will have their game ended.", warning());
    }
}
