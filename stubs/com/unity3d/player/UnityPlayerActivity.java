package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unity engine's activity: a plain activity that makes itself the player's
 * current activity.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Unity's, shows no player view.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
