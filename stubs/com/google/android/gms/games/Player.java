package com.google.android.gms.games;

/**
 * Part of the Play Games stand-in: the player of a signed-in account, whose id is the account's
 * email.
 */
public class Player {

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
