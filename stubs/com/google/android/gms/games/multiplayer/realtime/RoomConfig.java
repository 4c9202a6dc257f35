package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

/**
 * Part of the Play Games stand-in: how a room is to be created or joined.
 */
public class RoomConfig {

    static final String EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    /**
     * The config holds the builder itself, so setters called on that builder after build still
     * change this config; the library's build takes the builder's values at that point.
     */
    private final Builder builder;

    RoomConfig(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(RoomUpdateCallback callback) {
        return new Builder(callback);
    }

    /**
     * Asks for at least min and at most max auto-matched players.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public int getVariant() {
        return builder.variant;
    }

    public RoomUpdateCallback getRoomUpdateCallback() {
        return builder.roomUpdateCallback;
    }

    public RoomStatusUpdateCallback getRoomStatusUpdateCallback() {
        return builder.roomStatusUpdateCallback;
    }

    public OnRealTimeMessageReceivedListener getOnMessageReceivedListener() {
        return builder.messageReceivedListener;
    }

    public String getInvitationId() {
        return builder.invitationId;
    }

    /**
     * Returns the builder's own list, whereas the library's getInvitedPlayerIds returns a String
     * array.
     */
    public ArrayList<String> getInvitedPlayerIds() {
        return builder.invitedPlayerIds;
    }

    /**
     * The bundle from createAutoMatchCriteria, or null for a room without auto-match.
     */
    public Bundle getAutoMatchCriteria() {
        return builder.autoMatchCriteria;
    }

    public static final class Builder {
        final RoomUpdateCallback roomUpdateCallback;
        String invitationId;
        OnRealTimeMessageReceivedListener messageReceivedListener;
        RoomStatusUpdateCallback roomStatusUpdateCallback;
        final ArrayList<String> invitedPlayerIds = new ArrayList<>();
        Bundle autoMatchCriteria;
        int variant = -1;

        Builder(RoomUpdateCallback roomUpdateCallback) {
            this.roomUpdateCallback = roomUpdateCallback;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            this.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            this.roomStatusUpdateCallback = callback;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
