package com.games.apps.main;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The activity Android launches. It creates the Play Games bridge and the photo picker, which the
 * Unity game reaches through this activity's fields, and hands activity results on to them.
 */
public class MainPanelActivity extends UnityPlayerActivity {

    /**
     * GooglePlay's request code for the sign-in screen.
     */
    static final int RC_SIGN_IN = 9001;

    /**
     * Public so the Unity side can reach the bridge; null until onCreate has run.
     */
    public GooglePlay googlePlay;
    public PhotoSelect photoSelect;

    interface loadAchievementcallback {
        void onCallback(String[] achievements);

        void onFailedback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googlePlay = new GooglePlay(this);
        photoSelect = new PhotoSelect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification job reads this flag: while it is true the job tells Unity the id
        // instead of posting a notification.
        AppStatic.appForeground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, as onResume sets it after super.onResume, so it is true
        // only while the activity is fully resumed.
        AppStatic.appForeground = false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            googlePlay.OnSuccessfullySignIn(requestCode, resultCode, data);
        } else if (requestCode == GooglePlay.RC_SELECT_PLAYERS) {
            googlePlay.handleSelectPlayersResult(resultCode, data);
        } else if (requestCode == GooglePlay.RC_INVITATION_INBOX) {
            googlePlay.handleInvitationInboxResult(resultCode, data);
        } else if (requestCode == GooglePlay.RC_SELECT_PLAYERS_TURN) {
            // A cancelled picker starts no match.
            if (resultCode == RESULT_OK) {
                googlePlay.startGameNow(turnBasedMatchConfig(data));
            }
        } else if (requestCode == GooglePlay.RC_LOOK_AT_MATCHES) {
            if (resultCode == RESULT_OK) {
                googlePlay.updateMatch(data.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH));
            }
        } else if (requestCode == photoSelect.PHOTO_URL || requestCode == photoSelect.RESULT_LOAD) {
            // data is null when the picker returns nothing, and null is passed on; the last
            // argument tells the two photo requests apart.
            photoSelect.grabImage(this, data == null ? null : data.getDataString(), requestCode == photoSelect.PHOTO_URL);
        }
    }

    /**
     * The turn-based player picker's result as a match config: the picked players, and auto-match
     * criteria when the picker asked for auto-matched players.
     */
    private static TurnBasedMatchConfig turnBasedMatchConfig(Intent data) {
        TurnBasedMatchConfig.Builder builder = TurnBasedMatchConfig.builder()
                .addInvitedPlayers(data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS));
        // Absent extras read as 0, and both 0 means no auto-match criteria are added; for example
        // min 1 and max 1 asks for one auto-matched opponent.
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            builder.setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0));
        }
        return builder.build();
    }

    /**
     * Download progress: a percentage, or "-1" (no space) and "-2" (failed).
     */
    public void SendMessage(String message) {
        // "Engine" and the method names must match a Unity object and its methods, or the message
        // is not delivered.
        UnityPlayer.UnitySendMessage("Engine", "onDownloadProgress", message);
    }

    /**
     * "1" when the download completed, "0" when it was cancelled.
     */
    public void downloadingFinish(String result) {
        UnityPlayer.UnitySendMessage("Engine", "onDownloadFinish", result);
    }
}
