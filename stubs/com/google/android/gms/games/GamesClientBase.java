package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Part of the Play Games stand-in: what every client holds, the app and the player it acts for.
 */
abstract class GamesClientBase {

    final Context context;
    final Player player;

    GamesClientBase(Context context, GoogleSignInAccount account) {
        this.context = context.getApplicationContext();
        this.player = new Player(account.getEmail(), account.getDisplayName());
    }
}
