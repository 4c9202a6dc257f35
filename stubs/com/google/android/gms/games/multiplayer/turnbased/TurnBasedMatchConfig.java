package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Part of the Play Games stand-in: how a match is to be created.
 */
public class TurnBasedMatchConfig {

    final Bundle autoMatchCriteria;
    final ArrayList<String> invitedPlayerIds;

    TurnBasedMatchConfig(Builder builder) {
        this.autoMatchCriteria = builder.autoMatchCriteria;
        this.invitedPlayerIds = new ArrayList<>(builder.invitedPlayerIds);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    /**
     * The ids of the players to invite to the match.
     */
    public ArrayList<String> getInvitedPlayerIds() {
        // Returns the config's own list, so changes to it alter this config; the library's
        // getInvitedPlayerIds returns a String array.
        return invitedPlayerIds;
    }

    public static final class Builder {
        Bundle autoMatchCriteria;
        final ArrayList<String> invitedPlayerIds = new ArrayList<>();

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
