/*
 * Play Games defines TurnBasedMatch as an interface backed by the service's match state; this stub
 * is a concrete class whose status, turn status, data, participants and free auto-match slots are
 * just the constructor's values, and writeToParcel and CREATOR write and read these fields in the
 * same fixed order.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Part of the Play Games stand-in: a snapshot of a turn-based match as one player sees it.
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
    private final int status;
    private final int turnStatus;
    private final byte[] data;
    private final ArrayList<Participant> participants;
    private final int autoMatchSlots;
    private final boolean canRematch;

    public TurnBasedMatch(String matchId, int status, int turnStatus, byte[] data,
                          ArrayList<Participant> participants, int autoMatchSlots, boolean canRematch) {
        this.matchId = matchId;
        this.status = status;
        this.turnStatus = turnStatus;
        this.data = data;
        this.participants = participants;
        this.autoMatchSlots = autoMatchSlots;
        this.canRematch = canRematch;
    }

    public String getMatchId() {
        return matchId;
    }

    /**
     * The participant id of the player in this match, or null when the player is not in it.
     */
    public String getParticipantId(String playerId) {
        for (Participant participant : participants) {
            if (participant.getPlayerId().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    /**
     * Every participant's id, in the order they were added to the match.
     */
    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant participant : participants) {
            ids.add(participant.getParticipantId());
        }
        return ids;
    }

    public int getAvailableAutoMatchSlots() {
        return autoMatchSlots;
    }

    public byte[] getData() {
        return data;
    }

    public boolean canRematch() {
        return canRematch;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Whose turn it is, seen from the player this snapshot was given to.
     */
    public int getTurnStatus() {
        return turnStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
        dest.writeInt(status);
        dest.writeInt(turnStatus);
        dest.writeByteArray(data);
        dest.writeTypedList(participants);
        dest.writeInt(autoMatchSlots);
        dest.writeInt(canRematch ? 1 : 0);
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel source) {
            return new TurnBasedMatch(source.readString(), source.readInt(), source.readInt(), source.createByteArray(),
                    source.createTypedArrayList(Participant.CREATOR), source.readInt(), source.readInt() == 1);
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
