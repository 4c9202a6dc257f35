package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

/**
 * Stand-in for Play Games services, which are not rebuilt here. Each client acts for the account
 * it was made for; what the services would keep on their servers is kept in memory, one store of
 * each kind per app.
 */
public final class Games {

    public static final String EXTRA_PLAYER_IDS = "players";

    private static final Map<Context, Map<Class<?>, Object>> stores = new WeakHashMap<>();

    private Games() {
    }

    /**
     * This app's store of the given kind, made the first time it is asked for.
     */
    static synchronized <T> T store(Context context, Class<T> kind, Supplier<T> create) {
        Context app = context.getApplicationContext();
        Map<Class<?>, Object> appStores = stores.get(app);
        if (appStores == null) {
            appStores = new HashMap<>();
            stores.put(app, appStores);
        }
        Object store = appStores.get(kind);
        if (store == null) {
            store = create.get();
            appStores.put(kind, store);
        }
        return kind.cast(store);
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(context, account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(context, account);
    }

    public static EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        return new EventsClient(context, account);
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(context, account);
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient(context, account);
    }

    public static InvitationsClient getInvitationsClient(Context context, GoogleSignInAccount account) {
        return new InvitationsClient(context, account);
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Context context, GoogleSignInAccount account) {
        return new RealTimeMultiplayerClient(context, account);
    }

    public static TurnBasedMultiplayerClient getTurnBasedMultiplayerClient(Context context, GoogleSignInAccount account) {
        return new TurnBasedMultiplayerClient(context, account);
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(context, account);
    }
}
