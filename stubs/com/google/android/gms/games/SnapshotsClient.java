/*
 * Keeps each player's saves in the app's memory instead of on Play Games' servers, so they last
 * only as long as the process. No open ever reports a conflict.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Play Games stand-in: the player's saved games, each the bytes last committed under
 * its name with their metadata.
 */
public class SnapshotsClient extends GamesClientBase {

    static final int STATUS_SNAPSHOT_NOT_FOUND = 26570;

    /**
     * A committed save.
     */
    static class Saved {
        final SnapshotMetadata metadata;
        final byte[] bytes;

        Saved(SnapshotMetadata metadata, byte[] bytes) {
            this.metadata = metadata;
            this.bytes = bytes;
        }
    }

    /**
     * Per player, the saves by name.
     */
    static class Store extends HashMap<String, Map<String, Saved>> {
    }

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    private Map<String, Saved> saves() {
        return Games.store(context, Store.class, Store::new)
                .computeIfAbsent(player.getPlayerId(), playerId -> new HashMap<>());
    }

    /**
     * Keeps the snapshot's bytes under the metadata's name.
     */
    private Task<SnapshotMetadata> keep(SnapshotMetadata metadata, Snapshot snapshot) {
        try {
            saves().put(metadata.getUniqueName(), new Saved(metadata, snapshot.getSnapshotContents().readFully()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(metadata);
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        public DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        public SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }

    /**
     * The save of that name, or a new empty one when asked to create it; fails with "not found"
     * otherwise.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        Saved saved = saves().get(fileName);
        if (saved == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(new Status(STATUS_SNAPSHOT_NOT_FOUND)));
        }
        Snapshot snapshot = saved == null
                ? new Snapshot(new SnapshotMetadata(fileName, null, 0), new SnapshotContents(null))
                : new Snapshot(saved.metadata, new SnapshotContents(saved.bytes));
        return Tasks.forResult(new DataOrConflict<>(snapshot, null));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    /**
     * Stores the snapshot's bytes with the change's description and the time of the commit.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        // Only the change's description is kept, with the commit time added here; whatever else
        // the public SnapshotMetadataChange carries, such as a cover image or played time, is
        // dropped.
        return keep(new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), metadataChange.getDescription(),
                System.currentTimeMillis()), snapshot);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /**
     * Keeps the chosen snapshot as the save of its name and gives it back.
     */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        // conflictId is ignored here: the given snapshot simply replaces the save of its name.
        return keep(snapshot.getMetadata(), snapshot)
                .onSuccessTask(metadata -> Tasks.forResult(new DataOrConflict<>(snapshot, null)));
    }
}
