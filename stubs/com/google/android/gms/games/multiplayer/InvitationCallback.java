package com.google.android.gms.games.multiplayer;

/**
 * Part of the Play Games stand-in: hears the invitations that reach the player.
 */
public abstract class InvitationCallback {

    public abstract void onInvitationReceived(Invitation invitation);

    public abstract void onInvitationRemoved(String invitationId);
}
