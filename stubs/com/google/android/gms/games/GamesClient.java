package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Part of the Play Games stand-in. The Play Games app hands an invitation or a match to the game
 * it launches from its notification in the launch Intent's extras: those extras are the
 * activation hint.
 */
public class GamesClient extends GamesClientBase {

    private final Context given;

    GamesClient(Context context, GoogleSignInAccount account) {
        super(context, account);
        given = context;
    }

    public Task<Bundle> getActivationHint() {
        Bundle extras = given instanceof Activity ? ((Activity) given).getIntent().getExtras() : null;
        boolean hint = extras != null && (extras.containsKey(Multiplayer.EXTRA_INVITATION)
                || extras.containsKey(Multiplayer.EXTRA_TURN_BASED_MATCH));
        return Tasks.forResult(hint ? extras : null);
    }
}
