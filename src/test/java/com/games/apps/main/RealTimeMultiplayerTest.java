/*
 * Tests real-time multiplayer between two or three players, each a signed-in MainPanelActivity
 * with its own googlePlay bridge on the same Robolectric device. Games are set up by quick match,
 * by the friend picker and invitation inbox, or by launching with an invitation, and each step is
 * delivered only when the main looper is idled. Results are checked two ways: what each player's
 * Heard listener recorded, and the "object.method(text)" messages logged toward Unity. Each
 * listener is set before matching starts so no callback is missed.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealTimeMultiplayerTest {

    /**
     * The Unity side's multiplayer listener, writing down what it hears.
     */
    static class Heard implements GooglePlay.MultiplayerListener {
        /**
         * Only some callbacks record; onUpdateData, onScreenWait and onDataReset write nothing, so
         * no test can assert on them.
         */
        final List<String> calls = new ArrayList<>();

        public void onInvitationRecieved(String s) {
            calls.add("invitation " + s);
        }

        public void onInvitationRemoved() {
            calls.add("removed");
        }

        public void onUpdateData(String[] participants) {
        }

        public void onFinalScoreRecieved(String s) {
            calls.add("final " + s);
        }

        public void onScreenStart(boolean multiplayerMode) {
            calls.add("start " + multiplayerMode);
        }

        public void onScreenWait() {
        }

        public void onDataReset() {
        }

        public void onPlayerDisconnected(String s) {
            calls.add("disconnected " + s);
        }
    }

    private static Heard listen(MainPanelActivity activity) {
        Heard heard = new Heard();
        activity.googlePlay.setMultipartListener(heard);
        return heard;
    }

    private static int gameStarts() {
        // The Unity log is shared by every activity on the device, so two exact matches of this
        // text mean both players' sides sent it once.
        return Collections.frequency(Players.unityMessages(), "Engine.onGameStart(2)");
    }

    @Test
    public void quickGameBetweenTwoPlayersTradesScoresUntilOneLeaves() {
        MainPanelActivity ann = Players.signedIn("Ann", "ann@example.com");
        MainPanelActivity ben = Players.signedIn("Ben", "ben@example.com");
        Heard annHeard = listen(ann);
        Heard benHeard = listen(ben);
        // Only Ben has a delegate, so Ann's scores reach Unity as "Board.onScore(id##name##score)"
        // through Ben.
        ben.googlePlay.setDelegate("Board", "onScore");

        // Minimum and maximum auto-match players are both 1, so these two quick games pair with
        // each other once the looper runs.
        ann.googlePlay.startQuickGame(ann, 1, 1);
        ben.googlePlay.startQuickGame(ben, 1, 1);
        Players.idle();
        assertEquals(2, gameStarts());
        String annId = ann.googlePlay.mMyId;
        // Participants are "id##name", with Ann first and Ben second here, and both sides' ids
        // come from mMyId.
        assertEquals(Arrays.asList(annId + "##Ann", ben.googlePlay.mMyId + "##Ben"),
                Arrays.asList(ben.googlePlay.getRealTimeParticipants()));

        // Ann's "12" makes her own listener hear "start true" and reaches Ben's delegate as
        // "Board.onScore(annId##Ann##12)".
        ann.googlePlay.startGame(true, "12");
        // The final-score callback is checked only for the sender's id, not for the "F30" text.
        ann.googlePlay.broadcastScore(true, false, "F30");
        Players.idle();
        assertTrue(annHeard.calls.contains("start true"));
        assertTrue(Players.unityMessages().contains("Board.onScore(" + annId + "##Ann##12)"));
        assertTrue(benHeard.calls.contains("final " + annId));
        assertTrue(ben.googlePlay.isPariticipantsConnected(annId));

        // Leaving makes Ann hear "start false" and Ben hear her "id##name" as disconnected, after
        // which isPariticipantsConnected reports her gone.
        ann.googlePlay.leaveRoom();
        Players.idle();
        assertTrue(annHeard.calls.contains("start false"));
        assertTrue(benHeard.calls.contains("disconnected " + annId + "##Ann"));
        assertFalse(ben.googlePlay.isPariticipantsConnected(annId));
    }

    @Test
    public void inviteeAcceptsFromTheInboxAndItsScoresReachTheAutoMatchingInviter() {
        MainPanelActivity ann = Players.signedIn("Ann", "ann@example.com");
        MainPanelActivity ben = Players.signedIn("Ben", "ben@example.com");
        Heard annHeard = listen(ann);
        Heard benHeard = listen(ben);
        ann.googlePlay.setDelegate("Board", "onScore");

        ann.googlePlay.inviteFriends(ann, 1, 1);
        Players.idle();
        ShadowActivity.IntentForResult picker = shadowOf(ann).getNextStartedActivityForResult();
        assertEquals(GooglePlay.RC_SELECT_PLAYERS, picker.requestCode);
        // Cancelling the picker records exactly one call, "start false", proving nothing else was
        // heard before it.
        shadowOf(ann).receiveResult(picker.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Collections.singletonList("start false"), annHeard.calls);

        ann.googlePlay.inviteFriends(ann, 1, 1);
        Players.idle();
        picker = shadowOf(ann).getNextStartedActivityForResult();
        // Ben is picked by email, with no further auto-match required (minimum 0, maximum 1).
        shadowOf(ann).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Collections.singletonList("ben@example.com")))
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0)
                .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 1));
        Players.idle();

        ben.googlePlay.seeInvitation(ben);
        Players.idle();
        ShadowActivity.IntentForResult inbox = shadowOf(ben).getNextStartedActivityForResult();
        assertEquals(GooglePlay.RC_INVITATION_INBOX, inbox.requestCode);
        // A cancelled inbox, like a cancelled picker, leads the listener to hear "start false".
        shadowOf(ben).receiveResult(inbox.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(benHeard.calls.contains("start false"));

        ben.googlePlay.seeInvitation(ben);
        Players.idle();
        inbox = shadowOf(ben).getNextStartedActivityForResult();
        // The inbox Intent lists pending invitations; Ann's is the only one, and Ben has already
        // heard it announced by its id.
        ArrayList<Invitation> pending = inbox.intent.getParcelableArrayListExtra(InvitationsClient.EXTRA_INVITATIONS);
        Invitation invitation = pending.get(0);
        assertTrue(benHeard.calls.contains("invitation " + invitation.getInvitationId()));
        // Accepting the chosen invitation removes it for Ben and starts the game on both sides,
        // hence two game starts.
        shadowOf(ben).receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
        Players.idle();
        assertTrue(benHeard.calls.contains("removed"));
        assertEquals(2, gameStarts());

        ben.googlePlay.startGame(true, "17");
        Players.idle();
        // The score goes the other way here: Ben's "17" reaches Ann's delegate tagged with Ben's
        // id and name.
        assertTrue(Players.unityMessages().contains("Board.onScore(" + ben.googlePlay.mMyId + "##Ben##17)"));
    }

    @Test
    public void inviteeLaunchedWithTheInvitationJoinsWithoutTheInbox() {
        MainPanelActivity ann = Players.signedIn("Ann", "ann@example.com");
        listen(ann);
        ann.googlePlay.inviteFriends(ann, 1, 1);
        Players.idle();
        ShadowActivity.IntentForResult picker = shadowOf(ann).getNextStartedActivityForResult();
        shadowOf(ann).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Collections.singletonList("ben@example.com"))));
        Players.idle();
        // A client built for Ben's account reads the invitation straight from the inbox Intent,
        // without opening any screen.
        Invitation invitation = Games.getInvitationsClient(ann, new GoogleSignInAccount("Ben", "ben@example.com"))
                .getInvitationInboxIntent().getResult()
                .<Invitation>getParcelableArrayListExtra(InvitationsClient.EXTRA_INVITATIONS).get(0);

        // Ben's activity is launched with the invitation in its Intent; the account given is the
        // one he signs in with silently.
        MainPanelActivity ben = Players.launched("Ben", "ben@example.com",
                new Intent(ann, MainPanelActivity.class).putExtra(Multiplayer.EXTRA_INVITATION, invitation));
        listen(ben);
        // Signing in after setting the listener is what makes Ben join, and both sides start
        // without the inbox being opened.
        ben.googlePlay.signIn();
        Players.idle();
        assertEquals(2, gameStarts());
    }

    @Test
    public void quickGameWithAVariantMeetsOnlyThatVariant() {
        MainPanelActivity ann = Players.signedIn("Ann", "ann@example.com");
        MainPanelActivity ben = Players.signedIn("Ben", "ben@example.com");
        MainPanelActivity cy = Players.signedIn("Cy", "cy@example.com");
        listen(ann);
        listen(ben);
        listen(cy);

        ann.googlePlay.startQuickGame(ann, 1, 1);
        // The extra 2 is a variant: Ben and Cy, both on variant 2, meet each other, while Ann,
        // asking for no variant, stays unmatched.
        ben.googlePlay.startQuickGame(ben, 1, 1, 2);
        cy.googlePlay.startQuickGame(cy, 1, 1, 2);
        Players.idle();
        // An unmatched player gets null, not an empty array, from getRealTimeParticipants.
        assertNull(ann.googlePlay.getRealTimeParticipants());
        assertEquals(Arrays.asList(ben.googlePlay.mMyId + "##Ben", cy.googlePlay.mMyId + "##Cy"),
                Arrays.asList(cy.googlePlay.getRealTimeParticipants()));
    }
}
