package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Part of the Play Games stand-in: the player's scores on the game's leaderboards.
 */
public class LeaderboardsClient extends GamesClientBase {

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public void submitScore(String leaderboardId, long score) {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new TaskCompletionSource<Intent>().getTask();
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return new TaskCompletionSource<Intent>().getTask();
    }
}
