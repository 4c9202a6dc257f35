package com.google.android.gms.games.snapshot;

/**
 * Part of the Play Games stand-in: the metadata a commit changes.
 */
public class SnapshotMetadataChange {

    private final String description;

    SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only the description can be set here, unlike the library's builder, which also sets other
     * metadata.
     */
    public static final class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
