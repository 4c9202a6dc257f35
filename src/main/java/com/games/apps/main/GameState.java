/*
 * Saves and loads a game's text state through Google Play Games snapshots. Both load and save
 * first wait through SnapshotCoordinator until the named snapshot is closed, then open it by
 * metadata or by name, then pass the open result through processSnapshotOpenResult, which settles
 * conflicts by keeping the newer copy. Loading decodes the bytes as UTF-8, hands them to a
 * GameLoadListener, then discards and closes. Saving writes the given bytes with a timestamped
 * description, commits and closes, and notifies a GameSavedListener on success. The client passed
 * to each call is stored in mSnapshotsClient and read by the later steps of that chain, and the
 * progress dialog in mLoadingDialog is likewise shared by the whole instance.
 */
package com.games.apps.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameState {


    public static int RC_SAVE_SNAPSHOT = 399;
    /**
     * Holds the bytes read by the latest load; each load overwrites it before decoding, so it
     * reflects only the most recent successful read.
     */
    private byte[] mSaveGameData;
    /**
     * Set at the start of each load or save and read by the open, discard-and-close and
     * commit-and-close steps that follow, so a second call on the same instance before the first
     * chain ends changes the client those later steps use.
     */
    private SnapshotsClient mSnapshotsClient = null;
    /**
     * Upper bound compared against the retryCount parameter in processSnapshotOpenResult; see the
     * trace at its continuation.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
    int retryCount = 0;
    String TAG = "PLAYGAMESTATE";
    /**
     * Fired only after a save's commit-and-close task reports success.
     */
    interface GameSavedListener{
        void onGameSavedListener();
    }
    /**
     * Receives the decoded save text, or the literal string "null" when readFully returned null.
     */
    interface GameLoadListener{
        void onGameLoadListener(String json);
    }

    /**
     * Formats the device's current time in the default time zone; its only use here is the save
     * description, so it records when the write was made on this device.
     */
    private String getDateTime() {
        // Timestamp taken from the device clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Shows details in a dialog for any exception; for an ApiException it also logs one of the
     * messages below when the status code matches, while other exceptions keep status 0 and log
     * nothing extra.
     */
    private void handleException(Exception e, String details,Context context) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

            new AlertDialog.Builder(context).setMessage(details)
                    .setNeutralButton(android.R.string.ok, null).show();

        if (status == 26570) {
            Log.i(TAG, "Error: Snapshot not found");
        } else if (status == 26572) {
            Log.i(TAG, "Error: Snapshot contents unavailable");
        } else if (status == 26575) {
            Log.i(TAG, "Error: Snapshot folder unavailable");
        }
    }

    /**
     * Picks the name to open: metadata with a unique name wins, otherwise currentSaveName. For
     * example, metadata whose getUniqueName() returns null falls back to currentSaveName and opens
     * by name. The task returned is the open task, chained after the coordinator's wait.
     */
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(SnapshotMetadata snapshotMetadata, String currentSaveName, Context context) {
        final boolean useMetadata = snapshotMetadata != null && snapshotMetadata.getUniqueName() != null;

        if (useMetadata) {
            Log.i(TAG, "Opening snapshot using metadata: " + snapshotMetadata);
        } else {
            Log.i(TAG, "Opening snapshot using currentSaveName: " + currentSaveName);
        }

        final String filename = useMetadata ? snapshotMetadata.getUniqueName() : currentSaveName;

        return SnapshotCoordinator.getInstance()
                .waitForClosed(filename)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                })
                .continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(Task<Result> task) throws Exception {
                        // The wait task is never inspected here, so the open runs whether or not
                        // waiting for the close succeeded; the useMetadata choice made above
                        // decides which coordinator open is called.
                        final Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask =
                                useMetadata ? SnapshotCoordinator.getInstance().open(mSnapshotsClient, snapshotMetadata) :
                                        SnapshotCoordinator.getInstance().open(mSnapshotsClient, filename, true);

                        return openTask.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                            }
                        });
                    }
                });
    }

    /**
     * Shows a progress dialog, opens and resolves the snapshot, then hands its contents to the
     * listener and closes it without committing. When the open, the resolve or the read fails,
     * the dialog goes and the error is shown instead; the listener is not called.
     */
    public void loadFromSnapshot(Context context, final SnapshotMetadata metadata, final SnapshotsClient snapshotsClient, final String currentSaveName,final GameLoadListener listener){
        // Used by all failure points of a load: dismisses and drops the dialog so the next load
        // builds a fresh one, then reports the error in a dialog.
        final OnFailureListener loadFailed = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                handleException(e, "There was a problem loading the game!", context);
            }
        };
        try {
            Utility.logEC("loadFromSnapshot");
            this.mSnapshotsClient =snapshotsClient;

            // Created lazily and reused while non-null; since it is nulled on each dismissal, each
            // new dialog is bound to the context of the call that created it.
            if(mLoadingDialog==null){
                mLoadingDialog = new ProgressDialog(context);
            }
            mLoadingDialog.show();

            waitForClosedAndOpen(metadata,currentSaveName,context)
                    .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                @Override
                public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                    if (result != null) {
                        // Starts conflict resolution at count 0; the returned task gives the
                        // snapshot to read, or fails after repeated conflicts or a failed resolve,
                        // which routes to loadFailed.
                        processSnapshotOpenResult(context, result, 0)
                                .addOnSuccessListener(new OnSuccessListener<Snapshot>() {
                                    @Override
                                    public void onSuccess(Snapshot snapshot) {
                                        if (snapshot == null) {
                                            Utility.logEC("Conflict was not resolved automatically, waiting for user to resolve.");
                                        } else {
                                            try {
                                                SnapshotContents snapshotContents = snapshot.getSnapshotContents();
                                                if (snapshotContents != null) {
                                                    // An IOException here is caught below and reported
                                                    // through loadFailed, but execution still reaches
                                                    // the discard-and-close and dialog steps after it.
                                                    mSaveGameData = snapshotContents.readFully();
                                                    try {
                                                        if(mSaveGameData!=null) {
                                                            // Decoding and the listener call share this try, so
                                                            // an exception thrown by the listener itself is
                                                            // caught and logged instead of failing the load.
                                                            String data = new String(mSaveGameData, "UTF-8");
                                                            listener.onGameLoadListener(data);
                                                        }else{
                                                            Utility.logEC("************************************");
                                                            listener.onGameLoadListener("null");
                                                        }
                                                    } catch (UnsupportedEncodingException e) {
                                                        Utility.logEC("************************************Exception");
                                                        e.printStackTrace();
                                                    }catch (Exception e){
                                                        Utility.logEC("************************************Exception"+e.getLocalizedMessage());
                                                    }

                                                }
                                                Utility.logEC("Snapshot loaded.");
                                            } catch (IOException e) {
                                                Utility.logEC("Error while reading snapshot contents: " + e.getMessage());
                                                loadFailed.onFailure(e);
                                            }
                                        }

                                        // Runs on every success path, including after a read
                                        // error, so the snapshot is released without committing
                                        // any change.
                                        SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot)
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                    }
                                                });
                                        // Checks again because the read-error path may already
                                        // have dismissed and nulled the dialog.
                                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                            mLoadingDialog.dismiss();
                                            mLoadingDialog = null;
                                        }
                                    }
                                })
                                .addOnFailureListener(loadFailed);
                    }
                }
            })
            .addOnFailureListener(loadFailed);
        }catch (Exception ex){
            Utility.logEC("loadFromSnapshot exception " + ex.getLocalizedMessage());
        }

    }

    /**
     * Synchronous conflict check: an unconflicted result returns its data, a conflicted one
     * returns null. When requestCode equals RC_LOAD_SNAPSHOT the load restarts, using the given
     * metadata if the conflict has no id and otherwise the metadata of the conflict's own
     * snapshot; any other code just returns null with no reload.
     */
    Snapshot processOpenDataOrConflict(int requestCode, SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount, Context context, SnapshotMetadata metadata, SnapshotsClient snapshotsClient, String currentSaveName,GameLoadListener listener) {
        if (!result.isConflict()) {
            // There was no conflict, so return the result of the source.
            return result.getData();
        }

        // There was a conflict.
        Log.i(TAG, "Open resulted in a conflict!");

        final SnapshotsClient.SnapshotConflict conflict = result.getConflict();

        if (requestCode == RC_LOAD_SNAPSHOT) {
            if((conflict.getConflictId()==null)){
                loadFromSnapshot(context,metadata,snapshotsClient,currentSaveName,listener);
            }else {
                loadFromSnapshot(context,conflict.getSnapshot().getMetadata(),snapshotsClient,currentSaveName,listener);
            }
        }

        return null;
    }

    /**
     * Wraps an unconflicted result in an already-completed task so both paths return a Task of
     * Snapshot that callers chain the same way.
     */
    Task<Snapshot> processSnapshotOpenResult(Context context, SnapshotsClient.DataOrConflict<Snapshot> result,
            int retryCount) {

        if (!result.isConflict()) {
            // There was no conflict, so return the result of the source.
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());
            return source.getTask();
        }

        // There was a conflict.  Try resolving it by selecting the newest of the conflicting snapshots.

        SnapshotsClient.SnapshotConflict conflict = result.getConflict();
        final Snapshot snapshot = conflict.getSnapshot();
        final Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

        // Resolve between conflicts by selecting the newest of the conflicting snapshots.
        Snapshot resolvedSnapshot = snapshot;

        // Keeps the conflict's own snapshot on equal timestamps; only a strictly newer conflicting
        // snapshot replaces it. For example, timestamps 100 and 200 pick the conflicting one,
        // while 200 and 200 keep the original.
        if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
            resolvedSnapshot = conflictSnapshot;
        }

        // The resolve goes through a client built from the last signed-in account, not through
        // mSnapshotsClient.
        return Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                    // Trace: calls at counts 0, 1, 2 and 3 each issue a resolve before reaching
                    // this check, so a conflict still present after the resolve made at count 3
                    // throws. A resolve that leaves no conflict recurses once more and returns its
                    // data at once. If the resolve task failed, getResult throws and the chained
                    // task fails with that error.
                    @Override
                    public Task<Snapshot> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                        // Counts from 0, so up to 3 resolve calls chain before the task fails with
                        // an exception, unless the last resolve left no conflict.
                        if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES || !task.getResult().isConflict()) {
                            // Recursively attempt again
                            return processSnapshotOpenResult(context,task.getResult(), retryCount + 1);
                        } else {
                            throw new Exception("Could not resolve snapshot conflicts");
                        }
                    }
                });
    }

    /**
     * Replaces the snapshot's contents with data, changes only the description in the metadata,
     * and commits and closes through the coordinator. A null snapshot yields a null task, so
     * callers must check before chaining, as saveSnapshot does.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot, byte[] data) {
        if (snapshot != null) {
            // Write the new data to the snapshot.
            snapshot.getSnapshotContents().writeBytes(data);

            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                    .setDescription("Modified data at: " + getDateTime())
                    .build();

            return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient, snapshot, metadataChange);
        }
        return null;
    }

    /**
     * Unlike load, no dialog is shown and failures are not reported to the user: open, resolve or
     * write errors end without a listener call, and the listener fires only when the commit
     * succeeds.
     */
    void saveSnapshot(SnapshotsClient snapshotsClient, SnapshotMetadata snapshotMetadata, Context context, String currentSaveName, byte[] data, Bitmap bitmap, String description, GameSavedListener listener) {

        try {
            this.mSnapshotsClient=snapshotsClient;
            Utility.logEC("Save Snapshot "+currentSaveName);

            waitForClosedAndOpen(snapshotMetadata,currentSaveName,context).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                @Override
                public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                    try{
                        if (task != null) {
                            // getResult throws when the open task failed; the catch below absorbs
                            // it, so no resolve or write follows.
                            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                            if (result != null) {
                                processSnapshotOpenResult(context, result, 0)
                                        .addOnSuccessListener(new OnSuccessListener<Snapshot>() {
                                            @Override
                                            public void onSuccess(Snapshot snapshot) {
                                                if (snapshot != null) {
                                                    writeSnapshot(snapshot, data)
                                                            .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                                                @Override
                                                                public void onComplete(Task<SnapshotMetadata> task) {
                                                                    try {
                                                                        // A null or failed commit task skips the listener,
                                                                        // so callers are told only of completed saves.
                                                                        if (task != null && task.isSuccessful()) {
                                                                            // Snapshot was written and closed.
                                                                            Utility.logEC("Snapshot saved!");
                                                                            listener.onGameSavedListener();
                                                                        }
                                                                    }catch (Exception e){

                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                        }
                    }catch (Exception ex){

                    }
                }
            });
        }catch (Exception e){
            Utility.logEC("Save Snapshot exception "+e.getLocalizedMessage());
        }

    }

    /**
     * Compared against requestCode in processOpenDataOrConflict to decide whether a conflict
     * triggers a reload.
     */
    int RC_LOAD_SNAPSHOT = 8899;

    /**
     * Shared between the load flow and its failure handler; null before the first load and after
     * each dismissal made by this class.
     */
    ProgressDialog mLoadingDialog;
}
