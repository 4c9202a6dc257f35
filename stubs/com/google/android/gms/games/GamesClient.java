package com.google.android.gms.games;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Part of the Play Games stand-in. The app is never launched from a Play Games notification
 * here, so there is no activation hint.
 */
public class GamesClient extends GamesClientBase {

    GamesClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public Task<Bundle> getActivationHint() {
        return Tasks.forResult(null);
    }
}
