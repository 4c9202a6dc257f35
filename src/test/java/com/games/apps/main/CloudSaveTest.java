/*
 * Checks cloud saves made through the Play Games bridge. Text saved under a name loads back,
 * separate names keep separate saves, a signed-out save is refused, a failed load reports an
 * error, and a conflict resolves to the newer snapshot. Results are read from the messages Unity
 * heard, such as Engine.onSaved and Engine.onLoadGame with the loaded text in parentheses.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

    private static void save(MainPanelActivity activity, String name, String text) {
        activity.googlePlay.saveGameState(activity, name, text, null, "title");
        Players.idle();
    }

    private static void load(MainPanelActivity activity, String name) {
        activity.googlePlay.loadGameState(activity, name);
        Players.idle();
    }

    private static Snapshot snapshot(String name, String text, long modified) {
        return new Snapshot(new SnapshotMetadata(name, text, modified), new SnapshotContents(text.getBytes()));
    }

    private static Snapshot settle(MainPanelActivity activity, Snapshot snapshot, Snapshot conflicting) {
        // Builds an open result with no data and only a conflict between the two snapshots, then
        // has GameState resolve it with 0 as the last argument.
        Task<Snapshot> settled = new GameState().processSnapshotOpenResult(activity, new SnapshotsClient.DataOrConflict<Snapshot>(
                null, new SnapshotsClient.SnapshotConflict("conflict", snapshot, conflicting)), 0);
        Players.idle();
        // The task is read only after idling; getResult throws on a task that has not completed.
        return settled.getResult();
    }

    @Test
    public void savedTextLoadsBack() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        save(activity, "slot", "{\"level\":3}");
        load(activity, "slot");

        List<String> heard = Players.unityMessages();
        int saved = heard.indexOf("Engine.onSaved(Saved)");
        assertTrue(saved >= 0);
        // The load message must come after the save confirmation, which shows the load read the
        // saved text.
        assertTrue(heard.indexOf("Engine.onLoadGame({\"level\":3})") > saved);
    }

    @Test
    public void twoNamesKeepTwoSaves() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        save(activity, "first", "one");
        save(activity, "second", "two");
        load(activity, "first");
        load(activity, "second");

        List<String> heard = Players.unityMessages();
        // The two loads are the last two messages, in call order, and each carries its own name's
        // text.
        assertEquals("Engine.onLoadGame(one)", heard.get(heard.size() - 2));
        assertEquals("Engine.onLoadGame(two)", heard.get(heard.size() - 1));
    }

    @Test
    public void notSignedInToastsAndSavesNothing() {
        // An activity without a kept account, so the save is refused with a toast.
        MainPanelActivity stranger = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
        save(stranger, "lost", "text");

        assertEquals("Not Connected to server", ShadowToast.getTextOfLatestToast());
        assertFalse(Players.unityMessages().contains("Engine.onSaved(Saved)"));
        // Loading that name from a signed-in activity then finds nothing, which Unity hears as
        // null.
        load(Players.signedIn("Ada", "ada@example.com"), "lost");
        assertTrue(Players.unityMessages().contains("Engine.onLoadGame(null)"));
    }

    @Test
    public void failedLoadEndsItsDialogWithTheError() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        GameState state = new GameState();
        // The metadata names a snapshot that was never saved; the callback fails the test if any
        // JSON arrives.
        state.loadFromSnapshot(activity, new SnapshotMetadata("missing", null, 0),
                Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity)), "missing", json -> fail(json));
        // The dialog is captured before idling, so the check below looks at the dialog this load
        // opened.
        ProgressDialog loading = state.mLoadingDialog;
        Players.idle();

        assertFalse(loading.isShowing());
        assertEquals("There was a problem loading the game!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void conflictIsSettledByTheNewerSnapshot() {
        MainPanelActivity activity = Players.signedIn("Ada", "ada@example.com");
        Snapshot older = snapshot("duel", "old", 1000);
        Snapshot newer = snapshot("duel", "new", 2000);

        // The newer snapshot, modified at 2000 against 1000, wins whichever side of the conflict
        // it is passed on.
        assertSame(newer, settle(activity, newer, older));
        assertSame(newer, settle(activity, older, newer));
        // After settling, loading "duel" gives Unity the newer text.
        load(activity, "duel");
        assertTrue(Players.unityMessages().contains("Engine.onLoadGame(new)"));
    }
}
