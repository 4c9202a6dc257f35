package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Part of the Play Games stand-in: the player's achievements.
 */
public class AchievementsClient extends GamesClientBase {

    AchievementsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public void unlock(String id) {
    }

    public void increment(String id, int numSteps) {
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return new TaskCompletionSource<AnnotatedData<AchievementBuffer>>().getTask();
    }

    public Task<Intent> getAchievementsIntent() {
        return new TaskCompletionSource<Intent>().getTask();
    }
}
