package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchUpdateCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the Play Games stand-in: turn-based matches, kept in memory for the app. Every match
 * given back is a snapshot seen from the calling player. A turn, a finish, a leave or a cancel is
 * heard, on the main thread, by every other participant whose update callback is registered.
 * A turn in a canceled match fails, as the match is no longer active.
 */
public class TurnBasedMultiplayerClient extends GamesClientBase {

    static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS_TURN_BASED";
    static final String ACTION_MATCH_INBOX = "com.google.android.gms.games.SHOW_MATCH_INBOX";
    static final String EXTRA_MIN_PLAYERS = "min_players";
    static final String EXTRA_MAX_PLAYERS = "max_players";
    static final String EXTRA_ALLOW_AUTOMATCH = "allow_automatch";
    public static final String EXTRA_MATCHES = "matches";
    static final int STATUS_MATCH_ERROR_INACTIVE_MATCH = 6501;

    /**
     * A match as the server keeps it. Its turn is handed to pendingParticipantId; null hands it
     * to the next auto-matched player.
     */
    static class Match {
        final String matchId;
        final ArrayList<Participant> participants = new ArrayList<>();
        final Set<String> finishedPlayerIds = new HashSet<>();
        String pendingParticipantId;
        byte[] data;
        int autoMatchSlots;
        boolean canceled;
        boolean rematched;

        Match(String matchId) {
            this.matchId = matchId;
        }

        Participant add(String playerId, String displayName, int status) {
            Participant participant = new Participant("p_" + (participants.size() + 1), playerId, displayName, status);
            participants.add(participant);
            return participant;
        }

        Participant of(String playerId) {
            return participantOf(participants, playerId);
        }

        boolean complete() {
            return !finishedPlayerIds.isEmpty();
        }

        boolean waitsForAutoMatch() {
            return !canceled && !complete() && pendingParticipantId == null && autoMatchSlots > 0;
        }

        TurnBasedMatch seenBy(String playerId) {
            Participant me = of(playerId);
            int status = canceled ? TurnBasedMatch.MATCH_STATUS_CANCELED
                    : complete() ? TurnBasedMatch.MATCH_STATUS_COMPLETE
                    : waitsForAutoMatch() ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING
                    : TurnBasedMatch.MATCH_STATUS_ACTIVE;
            int turnStatus;
            if (canceled || finishedPlayerIds.contains(playerId) || (complete() && me.getStatus() == Participant.STATUS_LEFT)) {
                turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
            } else if (complete() || me.getParticipantId().equals(pendingParticipantId)) {
                turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
            } else if (me.getStatus() == Participant.STATUS_INVITED) {
                turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
            } else {
                turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
            }
            return new TurnBasedMatch(matchId, status, turnStatus, data == null ? null : data.clone(), copies(participants),
                    autoMatchSlots, complete() && !rematched);
        }
    }

    static class Store {
        final Map<String, Match> matches = new LinkedHashMap<>();
        final Map<String, TurnBasedMatchUpdateCallback> callbacks = new HashMap<>();
    }

    TurnBasedMultiplayerClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    static Store store(Context context) {
        return Games.store(context, Store.class, Store::new);
    }

    private Match match(String matchId) {
        return store(context).matches.get(matchId);
    }

    private Task<TurnBasedMatch> seen(Match match) {
        return Tasks.forResult(match.seenBy(player.getPlayerId()));
    }

    /**
     * Hands the match, as each sees it now, to the other participants' registered callbacks.
     */
    private void updated(Match match) {
        Map<String, TurnBasedMatchUpdateCallback> callbacks = store(context).callbacks;
        for (Participant participant : match.participants) {
            TurnBasedMatchUpdateCallback callback = callbacks.get(participant.getPlayerId());
            if (callback != null && !participant.getPlayerId().equals(player.getPlayerId())) {
                TurnBasedMatch seen = match.seenBy(participant.getPlayerId());
                new Handler(Looper.getMainLooper()).post(() -> callback.onTurnBasedMatchReceived(seen));
            }
        }
    }

    /**
     * A new match: the caller joined with the turn and no data, the others invited.
     */
    private Match newMatch(List<String> invitedPlayerIds, int autoMatchSlots) {
        Store store = store(context);
        Match match = new Match("match_" + (store.matches.size() + 1));
        store.matches.put(match.matchId, match);
        Participant creator = match.add(player.getPlayerId(), player.getDisplayName(), Participant.STATUS_JOINED);
        match.pendingParticipantId = creator.getParticipantId();
        match.autoMatchSlots = autoMatchSlots;
        for (String playerId : invitedPlayerIds) {
            match.add(playerId, null, Participant.STATUS_INVITED);
            InvitationsClient.invite(context, playerId,
                    new Invitation(match.matchId, creator, Invitation.INVITATION_TYPE_TURN_BASED));
        }
        return match;
    }

    /**
     * With auto-match criteria (and no one invited) the caller joins a match that waits for an
     * auto-matched player and gets its turn; else a new match with the criteria's places open.
     */
    public Task<TurnBasedMatch> createMatch(TurnBasedMatchConfig config) {
        Bundle criteria = config.getAutoMatchCriteria();
        if (criteria != null && config.getInvitedPlayerIds().isEmpty()) {
            for (Match match : store(context).matches.values()) {
                // Variant and exclusive masks are not compared, unlike Play Games, which only
                // auto-matches players asking for the same ones.
                if (match.waitsForAutoMatch() && match.of(player.getPlayerId()) == null) {
                    match.autoMatchSlots--;
                    match.pendingParticipantId = match.add(player.getPlayerId(), player.getDisplayName(),
                            Participant.STATUS_JOINED).getParticipantId();
                    return seen(match);
                }
            }
        }
        int slots = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
        return seen(newMatch(config.getInvitedPlayerIds(), slots));
    }

    /**
     * Stores the data and hands the turn to the participant; taking a turn joins an invited player.
     */
    public Task<TurnBasedMatch> takeTurn(String matchId, byte[] matchData, String pendingParticipantId) {
        Match match = match(matchId);
        if (match.canceled) {
            return Tasks.forException(new ApiException(new Status(STATUS_MATCH_ERROR_INACTIVE_MATCH)));
        }
        match.of(player.getPlayerId()).setStatus(Participant.STATUS_JOINED);
        // Data of any size is kept, unlike Play Games, which rejects data over its maximum match
        // data size.
        match.data = matchData;
        match.pendingParticipantId = pendingParticipantId;
        updated(match);
        return seen(match);
    }

    public Task<TurnBasedMatch> finishMatch(String matchId) {
        Match match = match(matchId);
        match.finishedPlayerIds.add(player.getPlayerId());
        updated(match);
        return seen(match);
    }

    public Task<Void> leaveMatchDuringTurn(String matchId, String pendingParticipantId) {
        Match match = match(matchId);
        match.of(player.getPlayerId()).setStatus(Participant.STATUS_LEFT);
        match.pendingParticipantId = pendingParticipantId;
        updated(match);
        return Tasks.forResult(null);
    }

    public Task<String> cancelMatch(String matchId) {
        Match match = match(matchId);
        match.canceled = true;
        updated(match);
        return Tasks.forResult(matchId);
    }

    /**
     * A new match of the same players, the caller with the turn and the others invited.
     */
    public Task<TurnBasedMatch> rematch(String matchId) {
        Match match = match(matchId);
        // No check that the match is complete or not yet rematched, unlike Play Games, which fails
        // the rematch then.
        match.rematched = true;
        ArrayList<String> others = new ArrayList<>();
        for (Participant participant : match.participants) {
            if (!participant.getPlayerId().equals(player.getPlayerId())) {
                others.add(participant.getPlayerId());
            }
        }
        return seen(newMatch(others, 0));
    }

    /**
     * The player picker screen's Intent.
     */
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return Tasks.forResult(new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra(EXTRA_MIN_PLAYERS, minPlayers)
                .putExtra(EXTRA_MAX_PLAYERS, maxPlayers)
                .putExtra(EXTRA_ALLOW_AUTOMATCH, allowAutomatch));
    }

    /**
     * The match inbox screen's Intent, carrying the player's matches as the player sees them.
     */
    public Task<Intent> getInboxIntent() {
        ArrayList<TurnBasedMatch> matches = new ArrayList<>();
        for (Match match : store(context).matches.values()) {
            if (match.of(player.getPlayerId()) != null) {
                matches.add(match.seenBy(player.getPlayerId()));
            }
        }
        return Tasks.forResult(new Intent(ACTION_MATCH_INBOX).putParcelableArrayListExtra(EXTRA_MATCHES, matches));
    }

    public Task<Void> registerTurnBasedMatchUpdateCallback(TurnBasedMatchUpdateCallback callback) {
        store(context).callbacks.put(player.getPlayerId(), callback);
        return Tasks.forResult(null);
    }
}
