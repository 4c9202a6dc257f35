package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. Messages meant for the
 * game's objects are written to the log as "object.method(text)" under the tag "Unity".
 */
public class UnityPlayer {

    public static final String TAG = "Unity";

    public static Activity currentActivity;

    /**
     * Only logs, whereas Unity calls the named object's method.
     */
    public static void UnitySendMessage(String object, String method, String text) {
        Log.i(TAG, object + "." + method + "(" + text + ")");
    }
}
