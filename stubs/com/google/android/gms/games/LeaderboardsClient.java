package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Play Games stand-in: the player's best score on each of the game's leaderboards.
 */
public class LeaderboardsClient extends GamesClientBase {

    static final String ACTION_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard";
    public static final String EXTRA_SCORE = "score";

    /**
     * Per player, the best score by leaderboard id.
     */
    static class Store extends HashMap<String, Map<String, Long>> {
    }

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    private Map<String, Long> bestScores() {
        return Games.store(context, Store.class, Store::new)
                .computeIfAbsent(player.getPlayerId(), playerId -> new HashMap<>());
    }

    public void submitScore(String leaderboardId, long score) {
        // Always keeps the higher score, unlike Play Games, where a leaderboard may rank lower
        // scores as better.
        bestScores().merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_ALL_LEADERBOARDS));
    }

    /**
     * The board's screen, carrying its id and the player's best score there, if any.
     */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        Long best = bestScores().get(leaderboardId);
        if (best != null) {
            intent.putExtra(EXTRA_SCORE, best.longValue());
        }
        return Tasks.forResult(intent);
    }
}
