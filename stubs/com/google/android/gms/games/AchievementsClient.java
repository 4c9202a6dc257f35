package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Play Games stand-in: the player's achievements. It has no game configuration, so an
 * achievement is known only by what it was told: its id, which is also its name, no description,
 * and no total steps (0). One that was incremented is incremental; one that was unlocked is
 * unlocked.
 */
public class AchievementsClient extends GamesClientBase {

    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /**
     * What one achievement was told so far.
     */
    static class Progress {
        boolean incremental;
        int steps;
        boolean unlocked;
    }

    /**
     * Per player, the achievements by id, in the order they were first told.
     */
    static class Store extends HashMap<String, Map<String, Progress>> {
    }

    AchievementsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    private Map<String, Progress> achievements() {
        return Games.store(context, Store.class, Store::new)
                .computeIfAbsent(player.getPlayerId(), playerId -> new LinkedHashMap<>());
    }

    private Progress progress(String id) {
        return achievements().computeIfAbsent(id, key -> new Progress());
    }

    public void unlock(String id) {
        progress(id).unlocked = true;
    }

    public void increment(String id, int numSteps) {
        Progress progress = progress(id);
        progress.incremental = true;
        // Steps grow without limit and the achievement never unlocks here, unlike Play Games,
        // which caps steps at the total and unlocks it there.
        progress.steps += numSteps;
    }

    /**
     * The player's achievements as they stand now.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        for (Map.Entry<String, Progress> entry : achievements().entrySet()) {
            Progress progress = entry.getValue();
            list.add(new Achievement(entry.getKey(), entry.getKey(), "",
                    progress.incremental ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
                    progress.steps, 0, progress.unlocked ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    /**
     * The achievements screen's Intent.
     */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_ACHIEVEMENTS));
    }
}
