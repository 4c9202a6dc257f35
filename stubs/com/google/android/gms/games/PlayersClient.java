package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Part of the Play Games stand-in: the signed-in player.
 */
public class PlayersClient extends GamesClientBase {

    PlayersClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /**
     * Gives the account-built player at once, with no server lookup.
     */
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(player);
    }
}
