/*
 * revokeAccess here only clears the stored account like signOut, unlike the real client, which
 * also revokes the granted access.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the sign-in client: silent sign-in succeeds with the kept account only.
 */
public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignIn.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    /**
     * The sign-in screen's Intent, for this app.
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra("package", context.getPackageName());
    }

    public Task<Void> signOut() {
        GoogleSignIn.keep(context, null);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}
