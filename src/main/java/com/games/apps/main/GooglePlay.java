/*
 * Wraps Google Play Games Services for a Unity-hosted Android activity: sign-in, achievements,
 * leaderboards, snapshot saves, real-time rooms and turn-based matches. The constructor builds the
 * sign-in client and, through AccomplishmentsOutbox, loads the achievement and leaderboard arrays
 * from resources. signIn tries a silent sign-in and falls back to the interactive intent, whose
 * result goes to OnSuccessfullySignIn; both paths end in onConnected, which creates the
 * per-feature clients. Room and match callbacks write into shared fields (mRoomId, mParticipants,
 * mParticipantScore, mMatch, mTurnData) and report to the host through MultiplayerListener,
 * TurnBaseListener and UnityPlayer.UnitySendMessage. The context is cast to Activity in many
 * places, so it has to be one.
 */
package com.games.apps.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.TurnBasedMultiplayerClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every callback below writes into this instance's fields, so the same object must get the
 * listener setters, the sign-in result and all button calls.
 */
public class GooglePlay {

    private static final int PLUS_ONE_REQUEST_CODE = 0;
    /**
     * The interactive sign-in intent is started with this code; its result Intent is what
     * OnSuccessfullySignIn parses.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_RESOLVE = 5000;
    /**
     * The achievements and leaderboard screens are launched with this code.
     */
    private static final int RC_UNUSED = 5001;
    public static final int RC_REQUEST_PERMISSION_SUCCESS_CONTINUE_FILE_CREATION = 898989;
    private String TAG_ACHI_NAME = "achi_name";
    /**
     * Turn payload for the local player's current turn. startMatch creates it, updateMatch
     * unpersists it from the match data on the player's turn, and onDoneClicked bumps its counter,
     * sends it and then sets it to null.
     */
    public SkeletonTurn mTurnData;
    /**
     * Latest turn-based match seen. startMatch and updateMatch set it, and getNextParticipantId,
     * onDoneClicked, onCancelClicked, onFinishClicked and onLeaveClicked read it. rematch sets it
     * to null once the rematch request is sent.
     */
    public TurnBasedMatch mMatch;
    /**
     * signIn sets this to true; signOut and OnSuccessfullySignIn set it back to false.
     */
    public boolean mSignInClicked = false;
    public LinearLayout plusoneLayout;
    /**
     * onConnected fills in these four clients, so they stay null until sign-in completes;
     * showAchievements, showLeaderboard and the accomplishment pushes check for null before using
     * them.
     */
    private AchievementsClient mAchievementsClient;
    private LeaderboardsClient mLeaderboardsClient;
    private EventsClient mEventsClient;
    private PlayersClient mPlayersClient;
    /**
     * Host callbacks for the real-time flow, set by setMultipartListener. Several paths
     * (acceptInviteToRoom, inviteFriends, seeInvitation, startQuickGame, leaveRoom) call it
     * without a null check, so it has to be set before those run.
     */
    private MultiplayerListener multiListener;
    /**
     * Turn-based host callbacks, set by setTurnBaseListener. setGameplayUI calls it without a
     * check.
     */
    private TurnBaseListener tblisten;
    /**
     * When true, a failed silent sign-in does not launch the interactive sign-in intent.
     * OnSuccessfullySignIn sets it back to false.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;

    private boolean mHardMode = false;

    /**
     * setGameplayUI does not use this; saveGameState and loadGameState replace it with a new
     * GameState on every call.
     */
    private GameState gamestate;
    /**
     * Holds the dialog most recently shown by showWarning.
     */
    private AlertDialog mAlertDialog;
    /**
     * Set from the signed-in account in onConnected and in OnSuccessfullySignIn, then passed to
     * GameState for snapshot save and load.
     */
    public SnapshotsClient mSnapshotsClient = null;
    /**
     * Created in onConnected, which also registers mInvitationCallback on it. seeInvitation uses
     * it, so seeInvitation needs a completed sign-in.
     */
    private InvitationsClient mInvitationsClient = null;

    /**
     * Real-time opponent pickers (inviteFriends) start with this code; turn-based opponent
     * pickers (onStartMatchClicked) start with RC_SELECT_PLAYERS_TURN.
     */
    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_SELECT_PLAYERS_TURN = 1000001;

    /**
     * seeInvitation opens the invitation inbox with this code; handleInvitationInboxResult reads
     * the kind of result that screen returns.
     */
    static final int RC_INVITATION_INBOX = 10001;

    static final int RC_WAITING_ROOM = 10002;
    /**
     * Request code for the "see your inbox" UI.
     */
    static final int RC_LOOK_AT_MATCHES = 100002;

    static final int TOAST_DELAY = Toast.LENGTH_SHORT;

    /**
     * Stays "" until the current-player lookup in onConnected completes, then holds the display
     * name, or "???" if the lookup failed. getPlayerName returns it.
     */
    private String playerDisplayName = "";
    /**
     * Play Games player ID, filled asynchronously in onConnected. onConnectedToRoom and startMatch
     * turn it into a room or match participant ID, so lookups made before it arrives get null.
     */
    private String mPlayerId;

    /**
     * Latest message string per sender participant ID, written by the real-time message listener.
     * updatePeerScoresDisplay reads it and shows "0" for a participant with no entry;
     * resetGameVars clears it.
     */
    Map<String, String> mParticipantScore = new HashMap<>();
    Set<String> mFinishedParticipants = new HashSet<>();

    private RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;
    /**
     * One entry per achievement from loadAchievements, in the form
     * "name##incremental##currentSteps##totalSteps##unlocked##description", where each flag is "1"
     * or "0". It stays null until the first successful load.
     */
    String[] loadedAchievements = null;
    /**
     * onRoomCreated sets this, or onConnectedToRoom if it is still null. onDisconnectedFromRoom
     * clears it, and so does the completion of leave. leaveRoom and the score display both do
     * nothing room-related while it is null.
     */
    String mRoomId = null;
    /**
     * startGame sets this flag; broadcastScore sends nothing while it is false.
     */
    boolean mMultiplayer = false;
    /**
     * Replaced with the room's participant list on every updateRoom and on onConnectedToRoom. The
     * list includes the local player and participants in any status.
     */
    ArrayList<Participant> mParticipants = null;
    /**
     * The local player's participant ID in the current room. broadcastScore and the score display
     * skip this ID.
     */
    String mMyId = null;
    RoomConfig mRoomConfig;
    /**
     * Peer entries "participantId##displayName##score" built by updatePeerScoresDisplay. The array
     * is sized one less than mParticipants so the local player is left out.
     */
    String[] participantsData;

    String mIncomingInvitationId = null;
    /**
     * Forwards each incoming invitation to both listeners: the inviter's display name goes to the
     * turn-based listener and the invitation ID to the real-time one. Any exception a listener
     * throws is swallowed.
     */
    private InvitationCallback mInvitationCallback = new InvitationCallback() {
        @Override
        public void onInvitationReceived(Invitation invitation) {
            if (invitation != null) {
                // Stored before the listeners run, so onInvitationRemoved can still match it if a
                // listener throws.
                mIncomingInvitationId = invitation.getInvitationId();
                try {
                    Utility.logRC("turn base invitation recieved ");
                    mIncomingInvitationId = invitation.getInvitationId();
                    //onInvitationRecieved method is used for the Turn base invitation!!

                    Utility.logRC("*** listener onIncoming Invitation called ");
                    if (tblisten != null && invitation != null) {
                        tblisten.onInvitationRecieved(invitation.getInviter().getDisplayName());
                    }

                    if (multiListener != null) {
                        multiListener.onInvitationRecieved(mIncomingInvitationId);
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onInvitationRemoved(String invitationId) {
            try {
                // Only the most recently received invitation is tracked; removal of any other ID
                // leaves the state and listener alone.
                if (mIncomingInvitationId.equals(invitationId) && mIncomingInvitationId != null) {
                    mIncomingInvitationId = null;
                    if (multiListener != null) {
                        multiListener.onInvitationRemoved();
                    }
                }
            } catch (Exception e) {
            }

        }
    };
    /**
     * achi_name, achi_id and achi_state are parallel arrays: index i in each refers to the same
     * achievement. AccomplishmentsOutbox loads the first two from resources.
     */
    private String[] achi_name;
    private String[] achi_id;
    private int[] achi_limit_score;
    /**
     * leaderboard_name[i] and leaderboard_id[i] pair up the same way; submitScoreOnGBoard matches
     * by name and submits by ID.
     */
    private String[] leaderboard_name;
    private String[] leaderboard_id;
    /**
     * Pending-unlock flags. checkForAchievements sets them, and the push methods send each flagged
     * achievement and clear its flag.
     */
    private boolean[] achi_state;
    /**
     * Each real-time payload is decoded as UTF-8. A payload longer than one byte becomes the
     * sender's latest entry in mParticipantScore, then the sender's row is pushed to Unity, and a
     * payload whose first byte is 'F' also tells the listener that this sender sent a final score.
     */
    public OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {
        @Override
        public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
            byte[] buf = realTimeMessage.getMessageData();
            String sender = realTimeMessage.getSenderParticipantId();
            try {
                Utility.logRC("Message received: " + buf.length + "\n" + new String(buf, "UTF-8"));
            } catch (Exception e) {
                Utility.logRC("Exception onrtm :" + e.getLocalizedMessage());
            }
            String receivedScore = null;
            try {
                // A one-byte payload is not stored as a score; for example a bare "F" still
                // triggers the final-score check below but keeps the previous score.
                if (buf.length > 1) {
                    // Saving the score in the mParticipantScore map
                    receivedScore = new String(buf, "UTF-8");
                    mParticipantScore.put(sender, receivedScore);
                } else {
                    Utility.logRC("buf length:" + buf.length);
                }
            } catch (Exception e) {
                Utility.logRC("exception e1:" + e.getLocalizedMessage());
            }
            // Runs even when nothing was stored, so the sender's previous score, or "0", is
            // resent.
            updatePeerScoresDisplay(sender);

            // The byte is cast straight to char, so only a single-byte 'F' matches; it is tested
            // on the raw bytes, not on the decoded string.
            if ((char) buf[0] == 'F') {
                multiListener.onFinalScoreRecieved(sender);

            }
        }
    };
    //Room
    public RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {
        // On failure, showGameError returns the host to its start screen. On success the room ID
        // is recorded here, before any peer connects, so leaveRoom can leave a room that is still
        // forming.
        @Override
        public void onRoomCreated(int statusCode, Room room) {
            Utility.logEC("onRoomCreated(" + statusCode + ", " + room + ")");
            if (statusCode != GamesCallbackStatusCodes.OK) {
                showGameError();
                return;
            }
            // get room ID
            mRoomId = room.getRoomId();
        }

        // Only a failed join acts here; for a joining player the room ID is picked up later in
        // onConnectedToRoom.
        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            Utility.logEC("onJoinedRoom(" + statusCode + ", " + room + ")");
            if (statusCode != GamesCallbackStatusCodes.OK) {
                showGameError();

            }
        }

        // Whatever the status, the host goes back to its single-player start screen. leaveRoom
        // shows the wait screen until this arrives. A null listener ends in the empty catch.
        @Override
        public void onLeftRoom(int statusCode, String roomId) {

            Utility.logRC("*** listener onScreenStart called ");
            try {
                multiListener.onScreenStart(false);
            } catch (Exception e) {
            }
        }

        // On success the participant list and peer score rows are refreshed from the connected
        // room.
        @Override
        public void onRoomConnected(int statusCode, Room room) {
            Utility.logEC("onRoomConnected(" + statusCode + ", " + room + ")");
            if (statusCode != GamesCallbackStatusCodes.OK) {
                showGameError();
                return;
            }
            updateRoom(room);
        }
    };
    //realtime multiplayer room status update callback
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {
        // Most room status changes below only refresh mParticipants and the peer score rows
        // through updateRoom.
        @Override
        public void onRoomConnecting(Room room) {
            updateRoom(room);
        }

        @Override
        public void onRoomAutoMatching(Room room) {
            updateRoom(room);
        }

        @Override
        public void onPeerInvitedToRoom(Room room, List<String> list) {
            updateRoom(room);
        }

        @Override
        public void onPeerDeclined(Room room, List<String> list) {
            updateRoom(room);
        }

        @Override
        public void onPeerJoined(Room room, List<String> list) {
            updateRoom(room);
        }

        @Override
        public void onPeerLeft(Room room, List<String> list) {
            updateRoom(room);
        }

        @Override//This is called when we are connected with the room
        public void onConnectedToRoom(Room room) {
            Utility.logEC("   onConnectedToRoom.");
            try {
                // Participant list and own ID are taken before the room ID, since the display code
                // filters on mMyId.
                mParticipants = room.getParticipants();

                // Maps the Play Games player ID to this room's participant ID. It depends on
                // mPlayerId having arrived from onConnected; otherwise mMyId is whatever the room
                // returns for null.
                mMyId = room.getParticipantId(mPlayerId);

                // save room ID if its not initialized in onRoomCreated()
                if (mRoomId == null) {
                    mRoomId = room.getRoomId();
                }

                Utility.logEC("Room ID: " + mRoomId);

                Utility.logEC("My ID " + mMyId);

                if (mRoomId == null) {
                    mRoomId = room.getRoomId();
                }
                Utility.logEC("<< CONNECTED TO ROOM>>");

                // Counts participants in STATUS_JOINED, the local player included, and sends the
                // count to Unity's "Engine" object as a decimal string. For example, three
                // participants with one still invited gives "2".
                ArrayList<Participant> participants = room.getParticipants();
                int total = 0;
                for (int i = 0; i < participants.size(); i++) {
                    if (participants.get(i).getStatus() == Participant.STATUS_JOINED) {
                        total++;
                    }
                }
                UnityPlayer.UnitySendMessage("Engine", "onGameStart", "" + total);

            } catch (Exception e) {
            }
        }

        @Override
        public void onDisconnectedFromRoom(Room room) {
            // Cleared first, so a later leaveRoom takes the no-room branch and goes straight to
            // the start screen.
            mRoomId = null;
            try {
                ArrayList<Participant> participants = room.getParticipants();
                if (participants != null) {
                    for (int i = 0; i < participants.size(); i++) {
                        if (Participant.STATUS_LEFT == room.getParticipantStatus(participants.get(i).getParticipantId())) {
                            // Each departed participant is reported as
                            // "participantId##displayName", the same shape getRealTimeParticipants
                            // returns.
                            String pl = participants.get(i).getParticipantId() + "##" + participants.get(i).getDisplayName();
                            multiListener.onPlayerDisconnected(pl);

                        }

                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPeersConnected(Room room, List<String> list) {
            updateRoom(room);
        }

        @Override
        public void onPeersDisconnected(Room room, List<String> list) {
            // Reports every participant whose status is now STATUS_LEFT, including any already
            // reported by an earlier call, then refreshes the rows.
            try {
                ArrayList<Participant> participants = room.getParticipants();
                if (participants != null) {
                    for (int i = 0; i < participants.size(); i++) {
                        Utility.logRC("Multiplayer participant:" + participants.get(i).getDisplayName());
                        if (Participant.STATUS_LEFT == room.getParticipantStatus(participants.get(i).getParticipantId())) {
                            String pl = participants.get(i).getParticipantId() + "##" + participants.get(i).getDisplayName();
                            multiListener.onPlayerDisconnected(pl);

                        }

                    }
                }
            } catch (Exception e) {
            }
            updateRoom(room);
        }

        @Override
        public void onP2PConnected(String participantId) {

        }

        @Override
        public void onP2PDisconnected(String participantId) {

        }
    };

    /**
     * Unity object and method that receive peer score rows, set by setDelegate. Rows are only sent
     * when both are non-null.
     */
    String unityGameObj = null;
    String unityCallback = null;

    /**
     * True while it is the local player's turn. setGameplayUI and onUpdateMatch set it; cancel,
     * finish, leave and rematch clear it.
     */
    public boolean isDoingTurn = false;
    private TurnBasedMultiplayerClient mTurnBasedMultiplayerClient = null;
    /**
     * Only registered when the app was launched from a turn-based match in the activation hint.
     * Both callbacks just show a toast and do not reload the match.
     */
    private TurnBasedMatchUpdateCallback mMatchUpdateCallback = new TurnBasedMatchUpdateCallback() {
        @Override
        public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {
            Toast.makeText(context, "A match was updated.", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onTurnBasedMatchRemoved(String matchId) {
            Toast.makeText(context, "A match was removed.", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Only the latest spinner is kept. showSpinner overwrites this reference, so dismissSpinner
     * closes only the most recent one.
     */
    ProgressDialog pd = null;


    /**
     * The returned listener dismisses any spinner shown before the call and shows the message in
     * a warning.
     */
    private OnFailureListener createFailureListener(final String string) {
        return new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                dismissSpinner();
                showWarning("Error", string);
            }
        };
    }

    /**
     * Exceptions are logged, not thrown, so a failure here can leave mGoogleSignInClient or
     * mOutbox null. signIn checks the client, but the accomplishment and score methods use mOutbox
     * directly. The sign-in options add an email request to the default games sign-in.
     */
    public GooglePlay(Context con) {
        try {
            // Create the client used to sign in to Google services.
            context = con;
            mGoogleSignInClient = GoogleSignIn.getClient(context,
                    new GoogleSignInOptions
                            .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestEmail()
                            .build());
            // Building the outbox fills this class's achievement and leaderboard arrays as a side
            // effect, so checkForAchievements and submitScoreOnGBoard depend on this line having
            // run.
            mOutbox = new AccomplishmentsOutbox(context);
            Utility.logEC("Select login succeeded.");
        } catch (Exception e) {
            Utility.logEC("Exception into GooglePlay( " + e.getLocalizedMessage());
        }

    }

    private Context context;
    private GoogleSignInClient mGoogleSignInClient;
    private AccomplishmentsOutbox mOutbox;

    // Returns true when the status code means the operation went through (or was deferred).
    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        // Codes that return true count as done, including the deferred case, which shows a toast.
        // Every other code looks up a string resource by name through AppStatic.getIdentifier and
        // shows it with showErrorMessage; codes not listed use "unexpected_status".
        switch (statusCode) {
            case 0:
                return true;
            case 5:
                Toast.makeText(context, "Stored action for later.  (Please remove this toast before release.)",
                        Toast.LENGTH_SHORT).show();
                return true;
            case 1:
                showErrorMessage(match, statusCode, AppStatic.getIdentifier(context, "internal_error", "string"));
                break;
            case 2:
                showErrorMessage(match, statusCode,
                        AppStatic.getIdentifier(context, "client_reconnect_required", "string"));
                break;
            case 6:
                showErrorMessage(match, statusCode,
                        AppStatic.getIdentifier(context, "network_error_operation_failed", "string"));
                break;
            case 6001:
                showErrorMessage(match, statusCode,
                        AppStatic.getIdentifier(context, "status_multiplayer_error_not_trusted_tester", "string"));
                break;
            case 6501:
                showErrorMessage(match, statusCode,
                        AppStatic.getIdentifier(context, "match_error_inactive_match", "string"));
                break;
            case 6505:
                showErrorMessage(match, statusCode,
                        AppStatic.getIdentifier(context, "match_error_already_rematched", "string"));
                break;
            case 6507:
                showErrorMessage(match, statusCode,
                        AppStatic.getIdentifier(context, "match_error_locally_modified", "string"));
                break;
            default:
                showErrorMessage(match, statusCode,
                        AppStatic.getIdentifier(context, "unexpected_status", "string"));
                break;
        }
        return false;
    }

    /**
     * Reached from the cancel success listener; it closes the spinner opened by onCancelClicked
     * and tells the player the match ended for everyone.
     */
    private void onCancelMatch(String matchId) {
        dismissSpinner();
        isDoingTurn = false;
        showWarning("Match", "This match (" + matchId + ") was canceled.  All other players will have their game ended.");
    }

    /**
     * Creates the feature clients from the account, saves the profile name to prefs, starts the
     * current-player lookup, registers for invitations, checks the activation hint, then tells
     * Unity "onGoogleConnected". The player lookup finishes asynchronously, so Unity can be told
     * before mPlayerId and playerDisplayName are set.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Utility.logEC("onConnected(): connected to Google APIs");
        mAchievementsClient = Games.getAchievementsClient(context, googleSignInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(context, googleSignInAccount);
        mEventsClient = Games.getEventsClient(context, googleSignInAccount);
        mPlayersClient = Games.getPlayersClient(context, googleSignInAccount);

        // The profile fields and the snapshot client below come from the last signed-in account,
        // not the googleSignInAccount parameter.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            try {
                String name = account.getDisplayName();
                if (name != null && !name.isEmpty()) {
                    AppStatic.setAppDataToPrefs(context, AppStatic.PARAM_NAME, name);
                }
            } catch (Exception e) {
            }
            try {
                String email = account.getEmail();
                if (email != null && email.isEmpty()) {
                    AppStatic.setAppDataToPrefs(context, AppStatic.PARAM_EMAIL, "NA");
                }
            } catch (Exception e) {
            }
        }

        try {
            if (mPlayersClient != null) {
                // Two listeners on one task: the success listener records the player ID, and the
                // complete listener sets the display name, or "???" when the task failed.
                mPlayersClient.getCurrentPlayer()
                        .addOnSuccessListener(new OnSuccessListener<Player>() {
                            @Override
                            public void onSuccess(Player player) {
                                mPlayerId = player.getPlayerId();
                            }
                        })
                        .addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(Task<Player> task) {
                                if (task.isSuccessful()) {
                                    playerDisplayName = task.getResult().getDisplayName();
                                } else {
                                    playerDisplayName = "???";
                                }
                            }
                        });
                Utility.logEC("onConnected.............");
                Utility.logEC("ON***************************** connected");
                mInvitationsClient = Games.getInvitationsClient(context, googleSignInAccount);
                mInvitationsClient.registerInvitationCallback(mInvitationCallback);
                mTurnBasedMultiplayerClient = Games.getTurnBasedMultiplayerClient(context, googleSignInAccount);
                mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(context, googleSignInAccount);
                Utility.logRC("register invitation listener");

                // Handle an invitation or match the app was launched with
                Games.getGamesClient(context, googleSignInAccount).getActivationHint()
                        .addOnSuccessListener(new OnSuccessListener<Bundle>() {
                            @Override
                            public void onSuccess(Bundle hint) {
                                if (hint != null) {
                                    Invitation invitation = hint.getParcelable(Multiplayer.EXTRA_INVITATION);
                                    TurnBasedMatch match = hint.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
                                    if (invitation != null && invitation.getInvitationId() != null) {
                                        acceptInviteToRoom(invitation.getInvitationId());
                                    }
                                    if (match != null) {
                                        updateMatch(match);
                                        mTurnBasedMultiplayerClient.registerTurnBasedMatchUpdateCallback(mMatchUpdateCallback);
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(createFailureListener("There was a problem getting the activation hint!"));
            }
        } catch (Exception e) {
        }
        try {
            // A failure here is swallowed, leaving the previous snapshot client in place.
            mSnapshotsClient = Games.getSnapshotsClient(context, account);
        } catch (Exception e) {
        }
        UnityPlayer.UnitySendMessage("Engine", "onGoogleConnected", "1");
    }

    /**
     * A match that already carries data is treated as in progress and shown through updateMatch; a
     * match with no data is new, so startMatch takes the opening turn.
     */
    private void onInitiateMatch(TurnBasedMatch match) {
        Utility.logRC("Process Result");
        dismissSpinner();

        if (match.getData() != null) {
            Utility.logRC("game that has already started");
            updateMatch(match);
            return;
        }

        startMatch(match);
    }

    /**
     * Closes the spinner opened by onLeaveClicked and clears the turn flag before telling the
     * player.
     */
    private void onLeaveMatch() {
        dismissSpinner();
        isDoingTurn = false;
        showWarning("Left", "You've left this match.");
    }

    /**
     * Called by startQuickGame before a new room is created, so scores from the previous room are
     * not shown.
     */
    private void resetGameVars() {
        mParticipantScore.clear();
        mFinishedParticipants.clear();
    }

    /**
     * The completion listener is bound to the activity's lifecycle. On failure Unity gets
     * "onGoogleConnectionFailed"; then, unless a resolution is in progress, access is revoked and
     * the interactive sign-in starts with RC_SIGN_IN. A silent success goes straight to
     * onConnected.
     */
    private void signInSilently() {
        Utility.logEC("signInSilently()");
        mGoogleSignInClient.silentSignIn().addOnCompleteListener((Activity) context,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Utility.logEC("signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Utility.logEC("signInSilently(): failure" + task.getException());
                            UnityPlayer.UnitySendMessage("Engine", "onGoogleConnectionFailed", "1");
                            if (!mResolvingConnectionFailure) {
                                mGoogleSignInClient.revokeAccess();
                                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                                ((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
                            }
                        }
                    }
                });
    }

    /**
     * checkForAchievements only flags the name; the push then sends every flagged achievement, not
     * just this one. For example, with names ["a","b"], a call with "b" sets achi_state[1] and
     * unlocks achi_id[1].
     */
    public void CallUnlockAchievement(String achievement_name, Context con) {
        try {
            int idPosition = checkForAchievements(achievement_name);
            if (idPosition != -1) {
                push_Plugin_Accomplishment(con);
            }
        } catch (Exception ex) {

        }
    }
    /**
     * The same step count is applied to every achievement flagged at push time.
     */
    public void CallUnlockIncrementalAchievements(String achievement_name, int step, Context con) {
        try {
            int idPosition = checkForAchievements(achievement_name);
            if (idPosition != -1) {
                push_increment_Plugin_Accomplishment(step, con);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Expects the result Intent of the interactive sign-in. requestCode and resultCode are not
     * checked. An ApiException is only logged, and Unity gets no connection callback in that case.
     */
    public void OnSuccessfullySignIn(int requestCode, int resultCode, Intent intent) {
        mSignInClicked = false;
        mResolvingConnectionFailure = false;
        Task<GoogleSignInAccount> task =
                GoogleSignIn.getSignedInAccountFromIntent(intent);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            mSnapshotsClient = Games.getSnapshotsClient(context,account);
            onConnected(account);
        } catch (ApiException apiException) {
            Utility.logEC("apiException :" + apiException.getStatusCode() + " " + apiException.getMessage() + " " + apiException.getCause());
            apiException.printStackTrace();
        }
    }

    /**
     * Uses the same room, message and status callbacks as a created room, so a joined room flows
     * through identical handlers. multiListener.onDataReset is called without a null check, and
     * join needs mRealTimeMultiplayerClient from onConnected.
     */
    void acceptInviteToRoom(String invitationId) {
        try {
            Utility.logRC("Accepting invitation: " + invitationId);
            mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                    .setInvitationIdToAccept(invitationId)
                    .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                    .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                    .build();

            if (multiListener != null) {
                Utility.logRC("*** listener onScreenWait called ");
                multiListener.onScreenWait();
            }
            keepScreenOn(context);
            Utility.logRC("*** listener onDataReset called ");
            multiListener.onDataReset();
            mRealTimeMultiplayerClient.join(mRoomConfig)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // if we got here, we are now connecting...
                            Utility.logEC("Room Joined Successfully!");
                        }
                    });
        } catch (Exception e) {
            Utility.logRC("*** Exception : " + e.getLocalizedMessage());
        }
    }

    /**
     * The dialog cannot be cancelled; "Sure, rematch!" calls rematch and "No." just closes it.
     */
    public void askForRematch() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want a rematch?");

        alertDialogBuilder.setCancelable(false).setPositiveButton("Sure, rematch!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rematch();
            }
        })
                .setNegativeButton("No.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialogBuilder.show();
    }

    // Broadcast my score to everybody else.
    void broadcastScore(boolean finalScore, boolean rtr, String score) {


        // Needs mParticipants, mMyId and mRoomId from a connected room. finalScore always goes out
        // reliably; otherwise rtr chooses reliable or unreliable delivery.
        if (!mMultiplayer)
            return; // playing single-player mode

        byte[] msgBuf = null;
        try {
            // If encoding fails, msgBuf stays null, and every send below receives a null buffer.
            msgBuf = score.getBytes("UTF-8");
        } catch (Exception e) {
            Utility.logEC("Exception :" + e.getLocalizedMessage());
        }
        // Send to every other participant.
        for (Participant p : mParticipants) {
            try {
                Utility.logEC("participants broadcast score :" + mParticipants.size());
                Utility.logEC("message :" + msgBuf.length + " message:" + new String(msgBuf, "UTF-8"));
            } catch (Exception e) {
                Utility.logEC("broadcast exception :" + e.getLocalizedMessage());
            }
            // Only other participants in STATUS_JOINED receive the message; the local player and
            // invited or departed peers are skipped.
            if (p.getParticipantId().equals(mMyId))
                continue;
            if (p.getStatus() != Participant.STATUS_JOINED)
                continue;
            if (finalScore) {
                // final score notification must be sent via reliable message
                mRealTimeMultiplayerClient.sendReliableMessage(msgBuf, mRoomId,
                        p.getParticipantId(), new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                            @Override
                            public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {

                            }
                        }).addOnSuccessListener(new OnSuccessListener<Integer>() {
                    @Override
                    public void onSuccess(Integer tokenId) {

                    }
                });
            } else {
                // it's an interim score notification, so we can use unreliable
                // but for non realtime game, use reliable everytime
                Utility.logRC("participants broadcast unreliable score" + p.getParticipantId());
                if (rtr) {
                    mRealTimeMultiplayerClient.sendReliableMessage(msgBuf, mRoomId,
                            p.getParticipantId(), new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                                @Override
                                public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {

                                }
                            }).addOnSuccessListener(new OnSuccessListener<Integer>() {
                        @Override
                        public void onSuccess(Integer tokenId) {


                        }
                    });
                } else {
                    mRealTimeMultiplayerClient.sendUnreliableMessage(msgBuf, mRoomId, p.getParticipantId());

                }
            }
        }
    }

    //check for achievement id from array list
    public int checkForAchievements(String name) {
        int id = -1;
        for (int a = 0; a < achi_name.length; a++) {
            if (name.equals(achi_name[a])) {
                achi_state[a] = true;//unlock this achievement id
                id = a;
            }
        }
        return id;
    }

    /**
     * Safe to call with no spinner shown; it only closes the dialog held in pd.
     */
    public void dismissSpinner() {
        if (pd != null) {
            pd.dismiss();

        }
    }

    // Get the next participant.
    public String getNextParticipantId() {
        // Picks the participant after the local player in the match order. With IDs [p1,p2,p3], p2
        // gives p3. p3 gives index 3, which equals the size, so the result is p1 when no
        // auto-match slots are left, or null so the service fills a slot.
        String playerId = mMatch.getParticipantId(mPlayerId);
        ArrayList<String> participantIds = mMatch.getParticipantIds();

        int desiredIndex = -1;

        for (int i = 0; i < participantIds.size(); i++) {
            if (participantIds.get(i).equals(playerId)) {
                desiredIndex = i + 1;
            }
        }

        if (desiredIndex < participantIds.size()) {
            return participantIds.get(desiredIndex);
        }

        if (mMatch.getAvailableAutoMatchSlots() <= 0) {
            // You've run out of automatch slots, so we start over.
            return participantIds.get(0);
        } else {
            // You have not yet fully automatched, so null will find a new
            // person.
            return null;
        }
    }

    public String getPlayerName() {
        return playerDisplayName;
    }

    /**
     * Unlike participantsData, this includes the local player and every status, as
     * "participantId##displayName". It returns null when there are no participants or the list is
     * empty.
     */
    public String[] getRealTimeParticipants() {
        String[] data = null;

        try {
            if (mParticipants != null) {
                if (mParticipants.size() > 0) {
                    data = new String[mParticipants.size()];

                    for (int i = 0; i < mParticipants.size(); i++) {
                        Participant p = mParticipants.get(i);
                        data[i] = p.getParticipantId() + "##" + p.getDisplayName();
                    }
                }
            }
        } catch (Exception e) {
        }
        return data;

    }

    public String[] getachievements() {
        return loadedAchievements;
    }

    /**
     * A cancelled inbox sends the host back to the start screen without a null check on the
     * listener. On OK, the chosen invitation is read from the Intent extras and joined.
     */
    public void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {

            Utility.logRC("*** invitation inbox UI cancelled, " + response);
            Utility.logRC("*** listener onScreenStart called ");
            multiListener.onScreenStart(false);
            return;
        }

        Utility.logRC("Invitation inbox UI succeeded.");
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        acceptInviteToRoom(inv.getInvitationId());
    }

    /**
     * Both auto-match extras default to 0, and criteria are built only if either is positive. For
     * example, min 1 and max 1 gives createAutoMatchCriteria(1,1,0) alongside the invitees. After
     * create, the host shows its wait screen, the screen stays on and the host's data is reset;
     * the room itself is reported later through mRoomUpdateCallback.
     */
    public void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {

            Utility.logRC("*** select players UI cancelled, " + response);
            if (multiListener != null) {
                Utility.logRC("*** listener onScreenStart called ");
                multiListener.onScreenStart(false);
            }
            return;
        }

        Utility.logRC("Select players UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        Utility.logRC("Invitee count: " + invitees.size());

        // get automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            Utility.logRC("Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Utility.logRC("Creating room...");
        if (autoMatchCriteria != null) {
            mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                    .addPlayersToInvite(invitees)
                    .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                    .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                    .setAutoMatchCriteria(autoMatchCriteria)
                    .build();
        } else {
            mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                    .addPlayersToInvite(invitees)
                    .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                    .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                    .build();
        }

        mRealTimeMultiplayerClient.create(mRoomConfig);
        if (multiListener != null) {
            Utility.logRC("*** listener onScreenWait called ");
            multiListener.onScreenWait();
        }
        keepScreenOn(context);
        if (multiListener != null) {
            Utility.logRC("*** listener onDataReset called ");
            multiListener.onDataReset();
        }
        Utility.logRC("Room created, waiting for it to be ready...");

    }

    public void intailizeGPlusButton(int btPosition, int btnScope, int btnColor, String scopeUrl) {
        try {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {


                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void intializeGButton(String plugingameobj) {


    }

    /**
     * The picker's result comes back under RC_SELECT_PLAYERS, and handleSelectPlayersResult reads
     * that result shape. The host shows its wait screen before the picker opens.
     */
    public void inviteFriends(Context con, int min_players, int max_players) {
        multiListener.onScreenWait();
        Task<Intent> intentTask =
                mRealTimeMultiplayerClient.getSelectOpponentsIntent(min_players, max_players);

        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                ((Activity) con).startActivityForResult(intent, RC_SELECT_PLAYERS);
            }
        }).addOnFailureListener(createFailureListener("There was a problem selecting opponents."));
    }

    /**
     * Only checks the cached last signed-in account, not whether onConnected has created the
     * clients.
     */
    public boolean isLogin() {
        boolean loggedIn = false;
        if (GoogleSignIn.getLastSignedInAccount(context) != null) {
            loggedIn = true;
        }
        return loggedIn;
    }

    /**
     * A participant ID that is not in the list counts as connected; only STATUS_LEFT counts as
     * disconnected. It needs mParticipants to be non-null.
     */
    public boolean isPariticipantsConnected(String id) {
        boolean connected = true;
        for (int a = 0; a < mParticipants.size(); a++) {
            Participant p = mParticipants.get(a);
            if (p.getParticipantId().equals(id)) {
                connected = p.getStatus() != Participant.STATUS_LEFT;
                break;
            }
        }
        return connected;
    }

    /**
     * The screen stays on for room setup; leaveRoom removes the flag through stopKeepingScreenOn.
     */
    void keepScreenOn(Context con) {
        ((Activity) con).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Leaves only when a room ID, a config and a client all exist, showing the wait screen until
     * onLeftRoom returns the host to the start screen. Otherwise the host returns to the start
     * screen immediately. The room fields are cleared when leave completes, whether it succeeded
     * or not.
     */
    void leaveRoom() {
        try {
            stopKeepingScreenOn(context);
            if (mRoomId != null) {
                if (mRoomConfig != null) {
                    if (mRealTimeMultiplayerClient != null) {
                        mRealTimeMultiplayerClient.leave(mRoomConfig, mRoomId)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        mRoomId = null;
                                        mRoomConfig = null;
                                    }
                                });
                        Utility.logRC("*** listener onScreenWait called ");
                        multiListener.onScreenWait();

                    } else {
                        multiListener.onScreenStart(false);
                    }
                } else {
                    multiListener.onScreenStart(false);
                }
            } else {
                multiListener.onScreenStart(false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The achievement list comes from a fresh client on the last signed-in account, so it works
     * even if onConnected never ran. The callback gets loadedAchievements on success and
     * onFailedback on failure or on an exception thrown while starting the load.
     */
    public void loadAchievements(final MainPanelActivity.loadAchievementcallback callback) {
        try {
            // Loads achievements from cache (load(false)). Each entry is encoded as described for
            // loadedAchievements, with steps "0##0" for non-incremental achievements. For example,
            // an incremental achievement at 3 of 10, locked, becomes
            // "Name##1##3##10##0##Description".
            Task<AnnotatedData<AchievementBuffer>> task = Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).load(false);
            task.addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                @Override
                public void onSuccess(AnnotatedData<AchievementBuffer> achievementAnnotatedData) {
                    // process achievement result
                    AchievementBuffer achievements = achievementAnnotatedData.get();
                    // Iterate over the achievements
                    int count = achievements.getCount();
                    loadedAchievements = new String[count];
                    for (int index = 0; index < count; index++) {
                        Achievement achievement = achievements.get(index);
                        StringBuilder achievementData = new StringBuilder();
                        String id = achievement.getAchievementId();
                        achievementData.append(achievement.getName() + "##");
                        boolean isIncremental = (achievement.getType() == Achievement.TYPE_INCREMENTAL);
                        if (isIncremental) {
                            achievementData.append("1" + "##");
                        } else {
                            achievementData.append("0" + "##");
                        }
                        if (isIncremental) {
                            achievementData.append(achievement.getCurrentSteps() + "##" + achievement.getTotalSteps() + "##");
                        } else {
                            achievementData.append("0" + "##" + "0" + "##");
                        }
                        if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                            achievementData.append("1");
                        } else {
                            achievementData.append("0");
                        }
                        achievementData.append("##" + achievement.getDescription());
                        loadedAchievements[index] = achievementData.toString();
                    }
                    // Once you are done with the AchievementBuffer, release the data.
                    achievements.close();
                    if (context != null) {
                        callback.onCallback(loadedAchievements);
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (context != null) {
                        callback.onFailedback();
                    }
                }
            });
        } catch (
                Exception e) {
            Utility.logEC("Exception loadAchievements" + e.getLocalizedMessage());
            callback.onFailedback();
        }

    }

    public void loadGameState(final Activity activity, final String snapshotName) {
        try {
            // Runs on Unity's current activity UI thread. The loaded string goes to Unity
            // "Engine.onLoadGame"; when signed out only a toast is shown and Unity gets no
            // callback.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    gamestate = new GameState();
                    GameState.GameLoadListener gameLoadListener = new GameState.GameLoadListener() {

                        @Override
                        public void onGameLoadListener(String data) {
                            Utility.logEC("************************************" + snapshotName);
                            UnityPlayer.UnitySendMessage("Engine", "onLoadGame", data);
                        }
                    };
                    if (isLogin()) {
                        gamestate.loadFromSnapshot(activity,null,mSnapshotsClient, snapshotName, gameLoadListener);
                    } else {

                        Toast.makeText(activity, "Not Connected to server", Toast.LENGTH_LONG).show();
                    }

                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * isDoingTurn is cleared at once, before the cancel result arrives.
     */
    public void onCancelClicked() {

        // The spinner is closed by onCancelMatch on success or by the failure listener.
        showSpinner();
        String matchId = mMatch.getMatchId();

        mTurnBasedMultiplayerClient.cancelMatch(matchId)
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String matchId) {
                        onCancelMatch(matchId);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem cancelling the match!"));

        isDoingTurn = false;
    }

    /**
     * Check game list
     */
    public void onCheckGamesClicked() {

        // The match inbox opens with RC_LOOK_AT_MATCHES.
        mTurnBasedMultiplayerClient.getInboxIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        ((Activity) context).startActivityForResult(intent, RC_LOOK_AT_MATCHES);
                    }
                })
                .addOnFailureListener(createFailureListener("Error in look at matches"));

    }

    /**
     * The next participant is picked from mMatch before the turn is sent. mTurnData has its
     * counter incremented and its data replaced, then is persisted and set to null straight after
     * the request. A later turn therefore needs updateMatch to unpersist fresh data first.
     */
    public void onDoneClicked(String dataToSet) {

        Utility.logRC("onDone clicked .............. ");
        showSpinner();

        // Create the next turn
        String nextParticipantId = getNextParticipantId();

        mTurnData.turnCounter += 1;
        mTurnData.data = dataToSet;

        Utility.logRC("Data :  " + dataToSet);
        Utility.logRC("data processing");
        mTurnBasedMultiplayerClient.takeTurn(mMatch.getMatchId(),
                        mTurnData.persist(), nextParticipantId)
                .addOnSuccessListener(new OnSuccessListener<TurnBasedMatch>() {
                    @Override
                    public void onSuccess(TurnBasedMatch turnBasedMatch) {
                        onUpdateMatch(turnBasedMatch);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem taking a turn!"));

        mTurnData = null;
    }

    /**
     * Button response when the player ends the match.
     */
    public void onFinishClicked() {

        showSpinner();

        // isDoingTurn is cleared at once; onUpdateMatch sets it again from the finished match's
        // turn status.
        mTurnBasedMultiplayerClient.finishMatch(mMatch.getMatchId())
                .addOnSuccessListener(new OnSuccessListener<TurnBasedMatch>() {
                    @Override
                    public void onSuccess(TurnBasedMatch turnBasedMatch) {
                        onUpdateMatch(turnBasedMatch);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem finishing the match!"));

        isDoingTurn = false;
    }

    /**
     * Button response when the current player chooses to leave the match.
     */
    public void onLeaveClicked() {

        showSpinner();

        // Passing the next participant hands the turn on while leaving; a null from
        // getNextParticipantId lets auto-match fill the slot.
        String nextParticipantId = getNextParticipantId();

        mTurnBasedMultiplayerClient.leaveMatchDuringTurn(mMatch.getMatchId(), nextParticipantId)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        onLeaveMatch();
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem leaving the match!"));
    }

    public void onQuickMatchClicked() {
        // Not using role-based automatch.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
        TurnBasedMatchConfig turnBasedMatchConfig = TurnBasedMatchConfig.builder()
                .setAutoMatchCriteria(autoMatchCriteria)
                .build();

        showSpinner();

        mTurnBasedMultiplayerClient.createMatch(turnBasedMatchConfig)
                .addOnSuccessListener(new OnSuccessListener<TurnBasedMatch>() {
                    @Override
                    public void onSuccess(TurnBasedMatch turnBasedMatch) {
                        onInitiateMatch(turnBasedMatch);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem creating a match!"));
    }

    /**
     * The user has requested a match. This launches the "pick players" user
     * interface so that the user can select the opponent/competitor of the
     * match.
     */
    public void onStartMatchClicked() {
        // Start the "pick a player" activity.
        Task<Intent> intentTask =
                mTurnBasedMultiplayerClient.getSelectOpponentsIntent(1, 7, true);


        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                ((Activity) context).startActivityForResult(intent, RC_SELECT_PLAYERS_TURN);
            }
        }).addOnFailureListener(createFailureListener("error get selected opponent"));
    }

    /**
     * Update the match. This method is called whenever we receive an updated
     * match in a callback.
     *
     * @param match The newly updated match object.
     */
    public void onUpdateMatch(TurnBasedMatch match) {

        // The rematch prompt is independent of the turn: a match that can be rematched asks first,
        // and the player's own turn is still loaded afterwards.
        dismissSpinner();

        if (match.canRematch()) {

            askForRematch();
        }

        isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
        Utility.logRC("isDoing Turn:" + isDoingTurn);
        if (isDoingTurn) {
            updateMatch(match);
        }
    }

    /**
     * When signed out, nothing is sent and the flags stay set, so a later push after sign-in sends
     * them. When signed in, a flag is cleared only once its unlock is sent, which requires
     * mAchievementsClient.
     */
    void push_Plugin_Accomplishment(Context con) {
        // Push those accomplishments to the cloud, if signed in.
        if (!isLogin()) {
            mOutbox.saveLocal(con);
            return;
        }
        for (int i = 0; i < achi_state.length; i++) {

            if (achi_state[i] == true) {
                if (mAchievementsClient != null) {
                    mAchievementsClient.unlock(achi_id[i]);
                    achi_state[i] = false;
                }
            }
        }

        mOutbox.saveLocal(con);
    }

    void push_increment_Plugin_Accomplishment(int steps, Context con) {
        // Push those accomplishments to the cloud, if signed in.
        if (!isLogin()) {
            mOutbox.saveLocal(con);
            return;
        }
        // Here each flagged entry is cleared whether or not the increment was sent.
        for (int i = 0; i < achi_state.length; i++) {
            if (achi_state[i] == true) {

                try {
                    if (mAchievementsClient != null) {
                        mAchievementsClient.increment(achi_id[i], steps);
                    }
                }catch (Exception e){}
                achi_state[i] = false;
            }
        }

        mOutbox.saveLocal(con);
    }

    /**
     * mMatch and isDoingTurn are reset as soon as the request is made; the new match arrives
     * through onInitiateMatch.
     */
    public void rematch() {
        showSpinner();

        mTurnBasedMultiplayerClient.rematch(mMatch.getMatchId())
                .addOnSuccessListener(new OnSuccessListener<TurnBasedMatch>() {
                    @Override
                    public void onSuccess(TurnBasedMatch turnBasedMatch) {
                        onInitiateMatch(turnBasedMatch);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem starting a rematch!"));

        mMatch = null;
        isDoingTurn = false;

    }

    public void saveGameState(final Activity activity, final String tag, final String data, final Bitmap coverImage, final String title) {
        try {

            // Runs on Unity's UI thread. The data is encoded with String.getBytes() in the
            // platform default charset, and Unity gets "Engine.onSaved" once GameState reports the
            // save. When signed out only a toast is shown.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    gamestate = new GameState();
                    GameState.GameSavedListener gameSavedListener = new GameState.GameSavedListener() {

                        @Override
                        public void onGameSavedListener() {
                            Utility.logEC("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^" + tag);
                            UnityPlayer.UnitySendMessage("Engine", "onSaved", "Saved");
                        }
                    };
                    if (isLogin()) {
                        Utility.logEC(tag + "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^" + data);
                        gamestate.saveSnapshot(mSnapshotsClient,null,activity, tag, data.getBytes(), coverImage, title, gameSavedListener);
                    } else {

                        Toast.makeText(activity, "Not Connected to server", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * Call to see an invitation inbox UI.
     */
    public void seeInvitation(Context con) {
        // The host shows its wait screen before the inbox opens; the inbox result returns under
        // RC_INVITATION_INBOX.
        multiListener.onScreenWait();
        Task<Intent> intentTask = mInvitationsClient.getInvitationInboxIntent();


        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                ((Activity) con).startActivityForResult(intent, RC_INVITATION_INBOX);
            }
        }).addOnFailureListener(createFailureListener("There was a problem getting the inbox."));

    }

    /**
     * Target for the peer score rows that updatePeerScoresDisplay sends with UnitySendMessage.
     */
    public void setDelegate(String gameObjectname, String callbackname) {
        unityGameObj = gameObjectname;
        unityCallback = callbackname;
    }

    public void setGameplayUI() {
        isDoingTurn = true;
        // Sends "turnCounter##data" to the turn-based listener; for example, counter 3 with data
        // "NA" gives "3##NA". It needs both mTurnData and tblisten to be set.
        String data = "" + mTurnData.turnCounter + "##" + mTurnData.data;
        tblisten.onStartGameUi(data);
    }

    public void setMultipartListener(MultiplayerListener listen) {
        multiListener = listen;
    }

    public void setTurnBaseListener(TurnBaseListener turnBaseListener) {
        tblisten = turnBaseListener;
    }


    /**
     * Silently does nothing when signed out or before onConnected has created the client.
     */
    public void showAchievements() {
        try {
            if (isLogin() && mAchievementsClient != null) {
                mAchievementsClient.getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                ((Activity) context).startActivityForResult(intent, RC_UNUSED);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Utility.logEC("failure to connect achievements");
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    // Generic warning/info dialog

    public void showErrorMessage(TurnBasedMatch match, int statusCode, int stringId) {

        // Only stringId is used; the match and status code are not shown.
        showWarning("Warning", context.getResources().getString(stringId));
    }

    /**
     * Sends the host back to its single-player start screen; this is the only reaction to room
     * creation, join or connection errors.
     */
    void showGameError() {
        multiListener.onScreenStart(false);
    }

    public void showLeaderboard() {
        if (isLogin() && mLeaderboardsClient != null) {
            // Opens the list of all leaderboards, only after sign-in has created the client.
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            ((Activity) context).startActivityForResult(intent, RC_UNUSED);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Utility.logEC("failure to connect leaderboard");
                }
            });
        }
    }

    public void showLeaderboard(String boardid) {
        if (isLogin() && mLeaderboardsClient != null) {
            // Opens one board, identified by its leaderboard ID rather than by the names in
            // leaderboard_name.
            mLeaderboardsClient.getLeaderboardIntent(boardid).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    ((Activity) context).startActivityForResult(intent, RC_UNUSED);
                }
            });
        }
    }

    public void showSpinner() {
        // The spinner has an empty title and message; the reference is kept so dismissSpinner can
        // close it.
        pd = ProgressDialog.show(context, "", "");

    }

    public void showWarning(String title, String message) {
        // Build an alert that doesn't do anything but go away.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set title, dialog message
        alertDialogBuilder
                .setTitle(title)
                .setMessage(message);

        // The dialog cannot be cancelled, so only OK closes it.
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mAlertDialog = alertDialogBuilder.create();
        mAlertDialog.show();

    }

    /**
     * Link our user to Google Play services and the Games API.
     */
    public void signIn() {
        try {
            Utility.logEC("signIn google play :");
            // The flag is set before the client check, even when no sign-in attempt follows.
            mSignInClicked = true;
            if (mGoogleSignInClient != null) {
                signInSilently();
            }
        } catch (Exception e) {
            Utility.logEC("signIn google play exception :" + e.getLocalizedMessage());
        }
    }

    public void signOut() {
        mSignInClicked = false;

        try {
            if (mGoogleSignInClient != null) {
                // Only signs out of the sign-in client. The feature clients created in onConnected
                // keep their references, while isLogin reads the cached account.
                mGoogleSignInClient.signOut().addOnCompleteListener((Activity) context,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
            }
        } catch (Exception ex) {

        }
    }

    void startGame(boolean multiplayer, String dataToSend) {

        Utility.logRC("start Game");
        // Must be set before the broadcast, since broadcastScore returns early in single-player
        // mode.
        mMultiplayer = multiplayer;

        // dataToSend goes to peers as an interim, unreliable message before the host switches to
        // its multiplayer screen.
        broadcastScore(false, false, dataToSend);
        Utility.logRC("start Game2");
        if (multiListener != null) {
            multiListener.onScreenStart(true);
        } else {
            Utility.logRC("multilistener null");
        }
    }

    public void startGameNow(TurnBasedMatchConfig turnBasedMatchConfig) {
        // Same flow as onQuickMatchClicked but with a config supplied by the caller and no
        // spinner.
        mTurnBasedMultiplayerClient.createMatch(turnBasedMatchConfig)
                .addOnSuccessListener(new OnSuccessListener<TurnBasedMatch>() {
                    @Override
                    public void onSuccess(TurnBasedMatch turnBasedMatch) {
                        onInitiateMatch(turnBasedMatch);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem creating a match!"));
    }

    public void startMatch(TurnBasedMatch match) {

        // The opening turn carries "NA" and names the local player as the next participant, so the
        // turn stays with the creator. On success updateMatch loads that turn and shows the
        // gameplay UI.
        mTurnData = new SkeletonTurn();
        // Some basic turn data
        mTurnData.data = "NA";
        mMatch = match;
        Utility.logRC("start a match");
        String myParticipantId = mMatch.getParticipantId(mPlayerId);
        Utility.logRC("Current player:" + mPlayerId + "\n participants " + myParticipantId);

        showSpinner();

        mTurnBasedMultiplayerClient.takeTurn(match.getMatchId(),
                        mTurnData.persist(), myParticipantId)
                .addOnSuccessListener(new OnSuccessListener<TurnBasedMatch>() {
                    @Override
                    public void onSuccess(TurnBasedMatch turnBasedMatch) {
                        dismissSpinner();
                        updateMatch(turnBasedMatch);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem taking a turn!"));
    }

    public void startQuickGame(final Context con, int min_players, int max_players) {
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(min_players, max_players, 0);
        // Order matters here: the config is built, the host shows its wait screen, old scores are
        // cleared and the host resets its data, all before create, so early room callbacks find
        // clean state.
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria)
                .build();
        multiListener.onScreenWait();
        keepScreenOn(con);
        resetGameVars();
        multiListener.onDataReset();
        mRealTimeMultiplayerClient.create(mRoomConfig);
    }

    public void startQuickGame(final Context con, int min_players, int max_players, int variant) {
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(min_players, max_players, 0);
        // Same as the three-argument version, except the variant restricts matching to players who
        // asked for the same variant.
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setVariant(variant)
                .setAutoMatchCriteria(autoMatchCriteria)
                .build();
        multiListener.onScreenWait();
        keepScreenOn(con);
        resetGameVars();
        multiListener.onDataReset();
        mRealTimeMultiplayerClient.create(mRoomConfig);
        Utility.logEC("startQuickGame:" + mRoomConfig.getVariant());
    }

    void stopKeepingScreenOn(Context con) {
        ((Activity) con).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void stopLocationUpdates() {

    }

    /**
     * mOutbox.score holds the pending score, and -1 means none. It goes to every leaderboard whose
     * name matches and is then reset. For example, names ["daily","all"], l_name "all" and score
     * 50 give submitScore(leaderboard_id[1], 50), then -1. Negative scores are never sent.
     */
    public void submitScoreOnGBoard(int score, String l_name, Context con) {
        mOutbox.score = score;
        for (int i = 0; i < leaderboard_name.length; i++) {
            if (leaderboard_name[i].equals(l_name)) {
                if (mOutbox.score >= 0) {
                    if (con != null) {
                        if (mLeaderboardsClient != null) {
                            mLeaderboardsClient.submitScore(leaderboard_id[i], mOutbox.score);
                            mOutbox.score = -1;
                        }
                    }
                }
            }
        }
        mOutbox.saveLocal(con);
    }

    public void unlockAchievement(int index, String achievementid) {
        if (isLogin()) {
            // Uses a fresh client from the last signed-in account and the ID at achi_id[index].
            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                    .unlock(achi_id[index]);
        }
    }

    public void unlockIncrementalAchievement(int index, int steps) {
        if (isLogin()) {
            // Adds steps to the incremental achievement at achi_id[index], only when an account is
            // cached.
            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                    .increment(achi_id[index], steps);
        }
    }

    public void updateMatch(TurnBasedMatch match) {
        mMatch = match;

        int status = match.getStatus();
        int turnStatus = match.getTurnStatus();
        Utility.logRC(status + " Turn status:" + turnStatus);

        // Cancelled, expired and auto-matching matches show a warning and return before the turn
        // check, leaving mTurnData as it was. A complete match shows its warning and still goes on
        // to the turn check.
        switch (status) {
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
                showWarning("Canceled!", "This game was canceled!");
                return;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                showWarning("Expired!", "This game is expired.  So sad!");
                return;
            case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                showWarning("Waiting for auto-match...",
                        "We're still waiting for an automatch partner.");
                return;
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                String message = null;
                if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
                    message =
                            "This game is over; someone finished it, and so did you!  " +
                                    "There is nothing to be done.";
                } else {
                    message =
                            "This game is over; someone finished it!  You can only " +
                                    "finish it now.";
                }

                showWarning("Complete!", message);
                break;
        }

        // Check on turn status.
        switch (turnStatus) {
            case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                // On the player's own turn the match data is unpersisted into mTurnData and the
                // gameplay UI opens; every other turn status ends with mTurnData set to null.
                mTurnData = SkeletonTurn.unpersist(mMatch.getData());
                setGameplayUI();
                return;
            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                showWarning("Good inititative!",
                        "Still waiting for invitations.\n\n" +
                                "Be patient!");
                break;
            case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                showWarning("Alas...", "It's not your turn.");
                break;
        }

        mTurnData = null;
    }

    /**
     * Builds one row per joined peer other than the local player, in mParticipants order. For
     * example, with self, A with score "12" and B with no score, the rows are
     * ["A##nameA##12","B##nameB##0"]. The listener gets the whole array; the Unity delegate gets
     * only the first row.
     */
    void updatePeerScoresDisplay() {
        try {
            if(mParticipants!=null){
                participantsData = new String[mParticipants.size() - 1];
                Utility.logRC(mMyId+"participants size"+mParticipants.size());
            }
            if (mRoomId != null) {

                int l = 0;
                for (Participant p : mParticipants) {
                    String pid = p.getParticipantId();
                    if (pid.equals(mMyId))
                        continue;
                    if (p.getStatus() != Participant.STATUS_JOINED)
                        continue;
                    String pScoreStr = "0";
                    if (mParticipantScore.containsKey(pid)) {
                        pScoreStr = mParticipantScore.get(pid);
                    }
                    Utility.logRC(l + "participants:" + p.getDisplayName() + "##" + pScoreStr);
                    participantsData[l] = p.getParticipantId() + "##" + p.getDisplayName() + "##" + pScoreStr;

                    // Self was already skipped above, so every stored row advances the index.
                    if (!pid.equals(mMyId))
                        l++;
                }
                Utility.logRC("***Ready to update");
                if (multiListener != null) {
                    Utility.logRC("*** listener onUpdate Data called ");
                    multiListener.onUpdateData(participantsData);
                    if (unityCallback != null && unityGameObj != null) {
                        UnityPlayer.UnitySendMessage(unityGameObj, unityCallback, participantsData[0]);
                    }
                }
            }
        } catch (Exception e) {
        }


    }

    //update  the participants score
    void updatePeerScoresDisplay(String sender) {

        // Only the sender's row is filled, so it lands at index 0 and that is the row sent to the
        // Unity delegate. The listener's onUpdateData is not called here.
        try {
            if(mParticipants!=null){
                participantsData = new String[mParticipants.size() - 1];
            }
            if (mRoomId != null) {

                int l = 0;
                for (Participant p : mParticipants) {
                    String pid = p.getParticipantId();
                    if (pid.equals(mMyId))
                        continue;
                    if (p.getStatus() != Participant.STATUS_JOINED)
                        continue;
                    if (!pid.equals(sender))
                        continue;

                    String pScoreStr = "0";
                    if (mParticipantScore.containsKey(pid)) {
                        pScoreStr = mParticipantScore.get(pid);
                    }

                    participantsData[l] = p.getParticipantId() + "##" + p.getDisplayName() + "##" + pScoreStr;

                    if (!pid.equals(mMyId))
                        l++;
                }
                Utility.logRC("***Ready to update");
                if (multiListener != null) {
                    Utility.logRC("*** listener onUpdate Data called :" + participantsData.length);
                    if (unityCallback != null && unityGameObj != null) {
                        UnityPlayer.UnitySendMessage(unityGameObj, unityCallback, participantsData[0]);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * A null room keeps the previous participant list; the rows refresh whenever a list is
     * available.
     */
    public void updateRoom(Room room) {
        if (room != null) {
            mParticipants = room.getParticipants();
        }
        if (mParticipants != null) {
            updatePeerScoresDisplay();
        }
    }

    /**
     * Implemented by the host to drive its real-time screens. Participants arrive as
     * "participantId##displayName", or as "id##name##score" rows in onUpdateData.
     */
    interface MultiplayerListener {
        void onInvitationRecieved(String invitationId);

        void onInvitationRemoved();

        void onUpdateData(String[] participants);

        void onFinalScoreRecieved(String senderId);

        void onScreenStart(boolean multiplayerMode);

        void onScreenWait();

        void onDataReset();

        void onPlayerDisconnected(String participant);
    }

    /**
     * Implemented by the host for turn-based play; onStartGameUi receives "turnCounter##data" from
     * setGameplayUI.
     */
    interface TurnBaseListener {
        void onInvitationRecieved(String inviterName);

        void onStartGameUi(String turnData);

        void onShowWaiting();

        void onStartScreen();
    }

    /**
     * Loads achievement and leaderboard arrays into the outer class by resource name. An
     * identifier of 0 means the resource is missing, and that array stays null.
     */
    class AccomplishmentsOutbox {

        int mBoredSteps = 0;
        /**
         * Pending leaderboard score; -1 means nothing is pending.
         */
        int score = -1;

        public AccomplishmentsOutbox(Context con) {

            int id_array = con.getResources().getIdentifier("achievement_id_array", "array", con.getPackageName());
            int score_array = con.getResources().getIdentifier("achievement_score_array", "array", con.getPackageName());
            int name_array = con.getResources().getIdentifier("achievement_name_array", "array", con.getPackageName());
            int l_id_array = con.getResources().getIdentifier("leaderboard_id_array", "array", con.getPackageName());
            int l_name_array = con.getResources().getIdentifier("leaderboard_name_array", "array", con.getPackageName());
            if (id_array != 0)
                achi_id = con.getResources().getStringArray(id_array);
            if (name_array != 0)
                achi_name = con.getResources().getStringArray(name_array);
            if (l_id_array != 0)
                leaderboard_id = con.getResources().getStringArray(l_id_array);
            if (l_name_array != 0)
                leaderboard_name = con.getResources().getStringArray(l_name_array);
            if (score_array != 0) {

                achi_limit_score = con.getResources().getIntArray(score_array);

            }

            if (achi_id != null) {
                // The flags start all false and are sized from the ID array.
                achi_state = new boolean[achi_id.length];
            }

        }

        /**
         * Returns true only when no score is pending and every achievement flag is false. Once any
         * flag is true, or a score is pending, the loop keeps the result false; with no
         * achievements the result depends on the score alone.
         */
        boolean isEmpty() {
            boolean empty = true;
            if (score < 0) {
                empty = true;
            } else {
                empty = false;
            }
            for (boolean b : achi_state) {
                if (empty && b == false) {
                    empty = true;
                } else {
                    empty = false;
                }
            }
            return empty;
        }

        public void loadLocal(Context con) {
        }

        public void saveLocal(Context con) {

        }

    }
}
