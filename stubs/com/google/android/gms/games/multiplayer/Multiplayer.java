package com.google.android.gms.games.multiplayer;

/**
 * Part of the Play Games stand-in: the extras of the multiplayer screens' results.
 */
public final class Multiplayer {

    public static final String EXTRA_INVITATION = "invitation";
    public static final String EXTRA_TURN_BASED_MATCH = "turn_based_match";
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

    private Multiplayer() {
    }
}
