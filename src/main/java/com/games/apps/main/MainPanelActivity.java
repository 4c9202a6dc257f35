package com.games.apps.main;

import android.content.Intent;
import android.os.Bundle;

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
        AppStatic.appForeground = true;
    }

    @Override
    protected void onPause() {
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
        } else if (requestCode == photoSelect.PHOTO_URL || requestCode == photoSelect.RESULT_LOAD) {
            photoSelect.grabImage(this, data == null ? null : data.getDataString(), requestCode == photoSelect.PHOTO_URL);
        }
    }

    /**
     * Download progress: a percentage, or "-1" (no space) and "-2" (failed).
     */
    public void SendMessage(String message) {
        UnityPlayer.UnitySendMessage("Engine", "onDownloadProgress", message);
    }

    /**
     * "1" when the download completed, "0" when it was cancelled.
     */
    public void downloadingFinish(String result) {
        UnityPlayer.UnitySendMessage("Engine", "onDownloadFinish", result);
    }
}
