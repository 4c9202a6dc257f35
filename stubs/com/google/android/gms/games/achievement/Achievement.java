/*
 * Play Games defines Achievement as an interface whose objects come from the service; this stub is
 * a plain class that returns whatever its constructor was given.
 */
package com.google.android.gms.games.achievement;

/**
 * Part of the Play Games stand-in: one achievement and the player's progress on it.
 */
public class Achievement {

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final String name;
    private final String description;
    private final int type;
    private final int currentSteps;
    private final int totalSteps;
    private final int state;

    public Achievement(String achievementId, String name, String description, int type, int currentSteps, int totalSteps, int state) {
        this.achievementId = achievementId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
        this.state = state;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getState() {
        return state;
    }
}
