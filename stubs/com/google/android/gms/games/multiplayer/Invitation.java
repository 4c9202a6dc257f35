/*
 * Play Games defines Invitation as an interface; this stub is a concrete class whose parcel holds
 * only the id, the inviter and the type, written and read in that order.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of the Play Games stand-in: an invitation to a real-time room or a turn-based match, with
 * the player who sent it.
 */
public class Invitation implements Parcelable {

    public static final int INVITATION_TYPE_REAL_TIME = 0;
    public static final int INVITATION_TYPE_TURN_BASED = 1;

    private final String invitationId;
    private final Participant inviter;
    private final int invitationType;

    public Invitation(String invitationId, Participant inviter, int invitationType) {
        this.invitationId = invitationId;
        this.inviter = inviter;
        this.invitationType = invitationType;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Participant getInviter() {
        return inviter;
    }

    public int getInvitationType() {
        return invitationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invitationId);
        inviter.writeToParcel(dest, flags);
        dest.writeInt(invitationType);
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel source) {
            return new Invitation(source.readString(), Participant.CREATOR.createFromParcel(source), source.readInt());
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
