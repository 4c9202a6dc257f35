package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Part of the Play Games stand-in: a turn-based match as one player sees it.
 */
public class TurnBasedMatch implements Parcelable {

    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    private final String matchId;

    public TurnBasedMatch(String matchId) {
        this.matchId = matchId;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getParticipantId(String playerId) {
        return null;
    }

    public ArrayList<String> getParticipantIds() {
        return new ArrayList<>();
    }

    public int getAvailableAutoMatchSlots() {
        return 0;
    }

    public byte[] getData() {
        return null;
    }

    public boolean canRematch() {
        return false;
    }

    public int getStatus() {
        return MATCH_STATUS_ACTIVE;
    }

    public int getTurnStatus() {
        return MATCH_TURN_STATUS_THEIR_TURN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel source) {
            return new TurnBasedMatch(source.readString());
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
