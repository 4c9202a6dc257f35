package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchUpdateCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

/**
 * Part of the Play Games stand-in: turn-based matches.
 */
public class TurnBasedMultiplayerClient extends GamesClientBase {

    TurnBasedMultiplayerClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public Task<TurnBasedMatch> createMatch(TurnBasedMatchConfig config) {
        return new TaskCompletionSource<TurnBasedMatch>().getTask();
    }

    public Task<TurnBasedMatch> takeTurn(String matchId, byte[] matchData, String pendingParticipantId) {
        return new TaskCompletionSource<TurnBasedMatch>().getTask();
    }

    public Task<TurnBasedMatch> finishMatch(String matchId) {
        return new TaskCompletionSource<TurnBasedMatch>().getTask();
    }

    public Task<Void> leaveMatchDuringTurn(String matchId, String pendingParticipantId) {
        return new TaskCompletionSource<Void>().getTask();
    }

    public Task<String> cancelMatch(String matchId) {
        return new TaskCompletionSource<String>().getTask();
    }

    public Task<TurnBasedMatch> rematch(String matchId) {
        return new TaskCompletionSource<TurnBasedMatch>().getTask();
    }

    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return new TaskCompletionSource<Intent>().getTask();
    }

    public Task<Intent> getInboxIntent() {
        return new TaskCompletionSource<Intent>().getTask();
    }

    public Task<Void> registerTurnBasedMatchUpdateCallback(TurnBasedMatchUpdateCallback callback) {
        return Tasks.forResult(null);
    }
}
