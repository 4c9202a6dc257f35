package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Play Games stand-in: the loaded achievements, readable until closed.
 */
public class AchievementBuffer {

    private List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = new ArrayList<>(achievements);
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }

    public void close() {
        achievements = new ArrayList<>();
    }
}
