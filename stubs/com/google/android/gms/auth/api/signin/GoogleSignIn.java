/*
 * The account comes from an EXTRA_ACCOUNT extra and is stored in the app's own preferences, unlike
 * the real library, which reads its own sign-in screen's result.
 */
package com.google.android.gms.auth.api.signin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in. The signed-in account is kept in the app's own preferences; the
 * sign-in screen hands its account back in its result Intent under EXTRA_ACCOUNT.
 */
public final class GoogleSignIn {

    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.api.signin.ACCOUNT";
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;

    private static final String PREFS = "google_sign_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("email")) {
            return null;
        }
        return new GoogleSignInAccount(prefs.getString("name", null), prefs.getString("email", null));
    }

    /**
     * Already complete: the account the screen picked, now kept, or ApiException 12501 when the
     * screen was cancelled.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any missing account becomes status 12501, so this stub reports no sign-in failure other
        // than cancellation.
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        keep(ActivityThread.currentApplication(), account);
        return Tasks.forResult(account);
    }

    static void keep(Context context, GoogleSignInAccount account) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (account == null) {
            editor.clear();
        } else {
            editor.putString("name", account.getDisplayName()).putString("email", account.getEmail());
        }
        editor.commit();
    }
}
