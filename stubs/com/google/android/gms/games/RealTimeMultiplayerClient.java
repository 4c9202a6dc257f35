package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Part of the Play Games stand-in: real-time rooms.
 */
public class RealTimeMultiplayerClient extends GamesClientBase {

    RealTimeMultiplayerClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public Task<Void> create(RoomConfig config) {
        return new TaskCompletionSource<Void>().getTask();
    }

    public Task<Void> join(RoomConfig config) {
        return new TaskCompletionSource<Void>().getTask();
    }

    public Task<Void> leave(RoomConfig config, String roomId) {
        return new TaskCompletionSource<Void>().getTask();
    }

    public Task<Integer> sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId, ReliableMessageSentCallback callback) {
        return new TaskCompletionSource<Integer>().getTask();
    }

    public Task<Void> sendUnreliableMessage(byte[] messageData, String roomId, String recipientParticipantId) {
        return new TaskCompletionSource<Void>().getTask();
    }

    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        return new TaskCompletionSource<Intent>().getTask();
    }
}
