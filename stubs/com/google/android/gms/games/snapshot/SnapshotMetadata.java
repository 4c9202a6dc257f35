package com.google.android.gms.games.snapshot;

/**
 * Part of the Play Games stand-in: a saved game's name, description and last change.
 */
public class SnapshotMetadata {

    private final String uniqueName;
    private final String description;
    private final long lastModifiedTimestamp;

    public SnapshotMetadata(String uniqueName, String description, long lastModifiedTimestamp) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDescription() {
        return description;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }
}
