package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Play Games stand-in: what every client holds, the app and the player it acts for.
 */
abstract class GamesClientBase {

    final Context context;
    final Player player;

    GamesClientBase(Context context, GoogleSignInAccount account) {
        this.context = context.getApplicationContext();
        // The player id here is the account email; Play Games gives players its own opaque ids.
        this.player = new Player(account.getEmail(), account.getDisplayName());
    }

    /**
     * The player's participant among these, or null.
     */
    static Participant participantOf(List<Participant> participants, String playerId) {
        for (Participant participant : participants) {
            if (participant.getPlayerId().equals(playerId)) {
                return participant;
            }
        }
        return null;
    }

    /**
     * Copies of the participants as they are now, for a room or match handed to a player.
     */
    static ArrayList<Participant> copies(List<Participant> participants) {
        ArrayList<Participant> copies = new ArrayList<>();
        for (Participant p : participants) {
            copies.add(new Participant(p.getParticipantId(), p.getPlayerId(), p.getDisplayName(), p.getStatus()));
        }
        return copies;
    }
}
