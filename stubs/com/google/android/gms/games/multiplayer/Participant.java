package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of the Play Games stand-in: a player's place in a room or match, with its status there.
 */
public class Participant implements Parcelable {

    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;

    private final String participantId;
    private final String playerId;
    private final String displayName;
    private int status;

    public Participant(String participantId, String playerId, String displayName, int status) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.displayName = displayName;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Play Games' Participant interface has no setter for status; this stub adds one, so a
     * participant's status can change in place after the object is shared.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(participantId);
        dest.writeString(playerId);
        dest.writeString(displayName);
        dest.writeInt(status);
    }

    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel source) {
            return new Participant(source.readString(), source.readString(), source.readString(), source.readInt());
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
