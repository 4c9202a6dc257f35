package com.google.android.gms.games.multiplayer.realtime;

/**
 * Part of the Play Games stand-in: a message from a peer in a room.
 */
public class RealTimeMessage {

    private final String senderParticipantId;
    private final byte[] messageData;

    public RealTimeMessage(String senderParticipantId, byte[] messageData) {
        this.senderParticipantId = senderParticipantId;
        this.messageData = messageData;
    }

    public String getSenderParticipantId() {
        return senderParticipantId;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
