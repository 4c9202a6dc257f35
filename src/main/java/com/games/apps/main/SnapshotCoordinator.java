package com.games.apps.main;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one open operation per snapshot name: an open of a name that is already open waits until
 * that snapshot is committed or discarded. Opens of one name are served in the order they came.
 */
public class SnapshotCoordinator {

    /**
     * One shared instance, so every caller queues in the same table; a second instance would not
     * wait on the first.
     */
    private static final SnapshotCoordinator theInstance = new SnapshotCoordinator();

    /**
     * Per name, one source for each open that has not closed yet, oldest first; each completes
     * when its snapshot is closed.
     */
    private final Map<String, ArrayDeque<TaskCompletionSource<Result>>> openNames = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return theInstance;
    }

    /**
     * Completes once every open of this name made so far has been closed.
     */
    public synchronized Task<Result> waitForClosed(String filename) {
        ArrayDeque<TaskCompletionSource<Result>> opens = openNames.get(filename);
        if (opens == null || opens.isEmpty()) {
            return Tasks.forResult((Result) Status.RESULT_SUCCESS);
        }
        // Closes complete sources oldest first, so the newest source completes only after every
        // earlier one has.
        return opens.getLast().getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(final SnapshotsClient snapshotsClient, final String filename, final boolean createIfNotFound) {
        return openWhenClosed(filename, new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
            @Override
            public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(Task<Result> task) {
                // The earlier task is not examined: sources only ever complete with success.
                return snapshotsClient.open(filename, createIfNotFound);
            }
        });
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(final SnapshotsClient snapshotsClient, final SnapshotMetadata snapshotMetadata) {
        return openWhenClosed(snapshotMetadata.getUniqueName(), new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
            @Override
            public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(Task<Result> task) {
                return snapshotsClient.open(snapshotMetadata);
            }
        });
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient snapshotsClient, Snapshot snapshot, SnapshotMetadataChange snapshotMetadataChange) {
        // The name comes from the snapshot's metadata, so it must equal the name the open used, or
        // another name's queue is released; the name is released whether the commit succeeds or
        // fails.
        return closeOn(snapshot.getMetadata().getUniqueName(), snapshotsClient.commitAndClose(snapshot, snapshotMetadataChange));
    }

    public Task<Void> discardAndClose(SnapshotsClient snapshotsClient, Snapshot snapshot) {
        return closeOn(snapshot.getMetadata().getUniqueName(), snapshotsClient.discardAndClose(snapshot));
    }

    /**
     * Marks the name open at once, so later opens queue behind this one, and opens it when the
     * earlier opens have closed. A failed open closes the name again.
     */
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> openWhenClosed(final String filename, Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>> opener) {
        Task<Result> earlier;
        synchronized (this) {
            // Read before this open's source is added, so the open waits on the previous newest
            // open and not on itself.
            earlier = waitForClosed(filename);
            ArrayDeque<TaskCompletionSource<Result>> opens = openNames.get(filename);
            if (opens == null) {
                opens = new ArrayDeque<>();
                openNames.put(filename, opens);
            }
            // Added inside the lock, before any open starts, so a concurrent open of the same name
            // queues behind this one.
            opens.addLast(new TaskCompletionSource<Result>());
        }
        // A successful open keeps the name taken until commitAndClose or discardAndClose is
        // called; without one, later opens of the name wait forever.
        return closeOnFailure(filename, earlier.continueWithTask(opener));
    }

    private <T> Task<T> closeOnFailure(final String filename, Task<T> task) {
        return task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                if (!task.isSuccessful()) {
                    setClosed(filename);
                }
            }
        });
    }

    private <T> Task<T> closeOn(final String filename, Task<T> task) {
        return task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> task) {
                setClosed(filename);
            }
        });
    }

    private synchronized void setClosed(String filename) {
        ArrayDeque<TaskCompletionSource<Result>> opens = openNames.get(filename);
        // A close with nothing open does nothing.
        if (opens != null && !opens.isEmpty()) {
            opens.removeFirst().setResult(Status.RESULT_SUCCESS);
        }
    }
}
