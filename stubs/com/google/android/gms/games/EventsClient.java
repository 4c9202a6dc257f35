package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Part of the Play Games stand-in: the plug-in makes an events client but records no event.
 */
public class EventsClient extends GamesClientBase {

    EventsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }
}
