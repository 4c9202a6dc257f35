package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Part of the Play Games stand-in: a real-time room and its participants.
 */
public class Room {

    private final String roomId;
    private final ArrayList<Participant> participants;

    public Room(String roomId, ArrayList<Participant> participants) {
        this.roomId = roomId;
        this.participants = participants;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    /**
     * The participant id of the player in this room, or null.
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
     * The participant's status in this room; -1 for an id not in it.
     */
    public int getParticipantStatus(String participantId) {
        for (Participant participant : participants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant.getStatus();
            }
        }
        return -1;
    }
}
