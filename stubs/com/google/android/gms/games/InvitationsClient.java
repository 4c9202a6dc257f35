/*
 * Keeps each player's pending invitations and invitation callback in the app's memory, where Play
 * Games keeps them on its servers. As a result, only players using the same app process can invite
 * or hear each other. invite and remove change one player's list and post to that player's
 * callback on the main thread.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Play Games stand-in: each player's pending invitations and the callback that hears
 * them. The multiplayer clients send and withdraw invitations through invite and remove; the
 * callbacks run on the main thread.
 */
public class InvitationsClient extends GamesClientBase {

    static final String ACTION_INVITATION_INBOX = "com.google.android.gms.games.SHOW_INVITATIONS";
    public static final String EXTRA_INVITATIONS = "invitations";

    static class Store {
        final Map<String, InvitationCallback> callbacks = new HashMap<>();
        final Map<String, ArrayList<Invitation>> pending = new HashMap<>();

        ArrayList<Invitation> pendingFor(String playerId) {
            ArrayList<Invitation> invitations = pending.get(playerId);
            if (invitations == null) {
                invitations = new ArrayList<>();
                pending.put(playerId, invitations);
            }
            return invitations;
        }
    }

    InvitationsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    static Store store(Context context) {
        return Games.store(context, Store.class, Store::new);
    }

    public Task<Void> registerInvitationCallback(InvitationCallback callback) {
        store(context).callbacks.put(player.getPlayerId(), callback);
        return Tasks.forResult(null);
    }

    /**
     * The invitation inbox screen's Intent, carrying the player's pending invitations.
     */
    public Task<Intent> getInvitationInboxIntent() {
        return Tasks.forResult(new Intent(ACTION_INVITATION_INBOX)
                .putParcelableArrayListExtra(EXTRA_INVITATIONS, new ArrayList<>(store(context).pendingFor(player.getPlayerId()))));
    }

    static void invite(Context context, String playerId, final Invitation invitation) {
        Store store = store(context);
        store.pendingFor(playerId).add(invitation);
        final InvitationCallback callback = store.callbacks.get(playerId);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onInvitationReceived(invitation));
        }
    }

    static void remove(Context context, String playerId, final String invitationId) {
        Store store = store(context);
        store.pendingFor(playerId).removeIf(invitation -> invitation.getInvitationId().equals(invitationId));
        final InvitationCallback callback = store.callbacks.get(playerId);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onInvitationRemoved(invitationId));
        }
    }
}
