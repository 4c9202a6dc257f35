package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

/**
 * Part of the Play Games stand-in: how a match is to be created.
 */
public class TurnBasedMatchConfig {

    final Bundle autoMatchCriteria;

    TurnBasedMatchConfig(Builder builder) {
        this.autoMatchCriteria = builder.autoMatchCriteria;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    public static final class Builder {
        Bundle autoMatchCriteria;

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
