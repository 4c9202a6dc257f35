package com.google.android.gms.games.multiplayer.turnbased;

/**
 * Part of the Play Games stand-in: hears the player's matches change.
 */
public abstract class TurnBasedMatchUpdateCallback {

    public abstract void onTurnBasedMatchReceived(TurnBasedMatch match);

    public abstract void onTurnBasedMatchRemoved(String matchId);
}
