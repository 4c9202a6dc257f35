package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Play Games stand-in: real-time rooms, kept in memory for the app. The room's
 * callbacks and message listeners are those of each joined player's RoomConfig; they run on the
 * main thread and are handed copies of the room as it is then.
 */
public class RealTimeMultiplayerClient extends GamesClientBase {

    static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    static final String EXTRA_MIN_PLAYERS = "min_players";
    static final String EXTRA_MAX_PLAYERS = "max_players";

    /**
     * A room as the server keeps it: its participants, the config each joined one listens with,
     * and the open invitations (invitation id to the invitee's participant id).
     */
    static class LiveRoom {
        final String roomId;
        final int variant;
        final int autoMatchMin;
        final int autoMatchMax;
        int autoMatched;
        boolean connected;
        final ArrayList<Participant> participants = new ArrayList<>();
        final Map<String, RoomConfig> configs = new HashMap<>();
        final Map<String, String> invitations = new HashMap<>();

        LiveRoom(String roomId, int variant, Bundle criteria) {
            this.roomId = roomId;
            this.variant = variant;
            autoMatchMin = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS);
            autoMatchMax = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
        }

        /**
         * Seats the player, joined, as the participant with this id: a new one, or an invitee.
         */
        Participant seat(String participantId, Player player, RoomConfig config) {
            Participant participant = new Participant(participantId, player.getPlayerId(), player.getDisplayName(), Participant.STATUS_JOINED);
            participants.replaceAll(p -> p.getParticipantId().equals(participantId) ? participant : p);
            if (!participants.contains(participant)) {
                participants.add(participant);
            }
            configs.put(participantId, config);
            return participant;
        }

        Participant of(String playerId) {
            return participantOf(participants, playerId);
        }

        boolean waitsForAutoMatch(int variant) {
            // Exclusive bit masks in the criteria are not compared, unlike Play Games, which only
            // auto-matches players whose masks do not overlap.
            return !connected && !configs.isEmpty() && this.variant == variant && autoMatched < autoMatchMax;
        }

        /**
         * A copy of the room and its participants as they are now.
         */
        Room snapshot() {
            return new Room(roomId, copies(participants));
        }
    }

    static class Store {
        final Map<String, LiveRoom> rooms = new LinkedHashMap<>();
        int lastId;

        String nextId(String prefix) {
            return prefix + ++lastId;
        }
    }

    RealTimeMultiplayerClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    static Store store(Context context) {
        return Games.store(context, Store.class, Store::new);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Creates a room with the player joined and invites the config's players. With auto-match
     * criteria the player is first put into a room of the same variant that waits for
     * auto-match players and has a place.
     */
    public Task<Void> create(RoomConfig config) {
        Store store = store(context);
        if (config.getAutoMatchCriteria() != null) {
            for (LiveRoom room : store.rooms.values()) {
                if (room.waitsForAutoMatch(config.getVariant())) {
                    room.autoMatched++;
                    room.seat(store.nextId("p"), player, config);
                    enter(room, config, true);
                    return Tasks.forResult(null);
                }
            }
        }
        LiveRoom room = new LiveRoom(store.nextId("r"), config.getVariant(), config.getAutoMatchCriteria());
        store.rooms.put(room.roomId, room);
        Participant inviter = room.seat(store.nextId("p"), player, config);
        for (String playerId : config.getInvitedPlayerIds()) {
            String participantId = store.nextId("p");
            room.participants.add(new Participant(participantId, playerId, null, Participant.STATUS_INVITED));
            Invitation invitation = new Invitation(store.nextId("i"), inviter, Invitation.INVITATION_TYPE_REAL_TIME);
            room.invitations.put(invitation.getInvitationId(), participantId);
            InvitationsClient.invite(context, playerId, invitation);
        }
        enter(room, config, true);
        return Tasks.forResult(null);
    }

    /**
     * Joins the room of the config's invitation, which is no longer pending.
     */
    public Task<Void> join(RoomConfig config) {
        for (LiveRoom room : store(context).rooms.values()) {
            String participantId = room.invitations.remove(config.getInvitationId());
            if (participantId != null) {
                InvitationsClient.remove(context, player.getPlayerId(), config.getInvitationId());
                room.seat(participantId, player, config);
                enter(room, config, false);
                return Tasks.forResult(null);
            }
        }
        return Tasks.forException(new IllegalArgumentException("No such invitation: " + config.getInvitationId()));
    }

    /**
     * Tells the seated player the room is created or joined, and connects the room once its
     * invitees have joined and its auto-match minimum is met.
     */
    private void enter(LiveRoom room, RoomConfig config, boolean created) {
        Room joined = room.snapshot();
        post(() -> {
            if (created) {
                config.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, joined);
            } else {
                config.getRoomUpdateCallback().onJoinedRoom(GamesCallbackStatusCodes.OK, joined);
            }
        });
        if (room.connected || room.autoMatched < room.autoMatchMin) {
            return;
        }
        for (Participant participant : room.participants) {
            if (participant.getStatus() == Participant.STATUS_INVITED) {
                return;
            }
        }
        room.connected = true;
        Room connected = room.snapshot();
        // Peers hear only of the connection, never onPeerJoined or onPeersConnected as each one
        // joins, unlike Play Games.
        for (RoomConfig peer : room.configs.values()) {
            post(() -> {
                peer.getRoomStatusUpdateCallback().onConnectedToRoom(connected);
                peer.getRoomUpdateCallback().onRoomConnected(GamesCallbackStatusCodes.OK, connected);
            });
        }
    }

    /**
     * The player leaves; the peers still in the room hear that it left.
     */
    public Task<Void> leave(RoomConfig config, String roomId) {
        LiveRoom room = store(context).rooms.get(roomId);
        Participant me = room.of(player.getPlayerId());
        me.setStatus(Participant.STATUS_LEFT);
        room.configs.remove(me.getParticipantId());
        post(() -> config.getRoomUpdateCallback().onLeftRoom(GamesCallbackStatusCodes.OK, roomId));
        Room left = room.snapshot();
        List<String> leaver = Collections.singletonList(me.getParticipantId());
        for (RoomConfig peer : room.configs.values()) {
            post(() -> {
                peer.getRoomStatusUpdateCallback().onPeerLeft(left, leaver);
                peer.getRoomStatusUpdateCallback().onPeersDisconnected(left, leaver);
            });
        }
        return Tasks.forResult(null);
    }

    /**
     * Sends the message and gives its token; the callback hears that it was sent.
     */
    public Task<Integer> sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId, ReliableMessageSentCallback callback) {
        deliver(messageData, roomId, recipientParticipantId);
        int token = ++store(context).lastId;
        // Always reports OK; Play Games can report a failed send here instead.
        post(() -> callback.onRealTimeMessageSent(GamesCallbackStatusCodes.OK, token, recipientParticipantId));
        return Tasks.forResult(token);
    }

    public Task<Void> sendUnreliableMessage(byte[] messageData, String roomId, String recipientParticipantId) {
        // Always delivered, unlike Play Games, where an unreliable message may be lost or arrive
        // out of order.
        deliver(messageData, roomId, recipientParticipantId);
        return Tasks.forResult(null);
    }

    /**
     * Hands the message, from this player's participant, to the recipient's listener if it is
     * still in the room.
     */
    private void deliver(byte[] messageData, String roomId, String recipientParticipantId) {
        LiveRoom room = store(context).rooms.get(roomId);
        RoomConfig recipient = room.configs.get(recipientParticipantId);
        RealTimeMessage message = new RealTimeMessage(room.of(player.getPlayerId()).getParticipantId(), messageData);
        if (recipient != null) {
            post(() -> recipient.getOnMessageReceivedListener().onRealTimeMessageReceived(message));
        }
    }

    /**
     * The player picker screen's Intent. It answers with the chosen players' ids in
     * Games.EXTRA_PLAYER_IDS and the auto-match numbers in Multiplayer's extras.
     */
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        return Tasks.forResult(new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra(EXTRA_MIN_PLAYERS, minPlayers)
                .putExtra(EXTRA_MAX_PLAYERS, maxPlayers));
    }
}
