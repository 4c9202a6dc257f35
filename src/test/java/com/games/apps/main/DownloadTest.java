/*
 * Runs DownloadFileFromURL against a local HTTP server and checks the file it writes and the
 * progress and finish messages Unity hears. It covers a full download, a path the server does not
 * serve, and storage reported as full through Robolectric's StatFs shadow.
 */
package com.games.apps.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final MainPanelActivity activity = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
    private final File folder = new File(activity.getFilesDir(), "downloads");

    /**
     * Downloads the URL and returns what Unity heard, once it heard the end (waits at most 10 s).
     */
    private List<String> download(String name, String url) throws Exception {
        // The log is cleared first because the checks below compare whole message lists that
        // should hold only this download's messages.
        ShadowLog.clear();
        new DownloadFileFromURL(activity, name, folder.getPath()).execute(url);
        List<String> heard = Players.unityMessages();
        // Polls up to 1000 times at 10 ms, idling each time, until a finish message appears; on
        // timeout the list is returned as it stands.
        for (int i = 0; i < 1000 && !heard.stream().anyMatch(m -> m.startsWith("Engine.onDownloadFinish")); i++) {
            Thread.sleep(10);
            Players.idle();
            heard = Players.unityMessages();
        }
        return heard;
    }

    @Test
    public void fileLandsInTheFolderAndUnityHearsProgressAndTheEnd() throws Exception {
        byte[] body = new byte[5000];
        Arrays.fill(body, (byte) 'a');
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            String storage = Environment.getExternalStorageDirectory().getPath();
            // Reports 100 total, free and available blocks for the external storage path so the
            // space check passes.
            ShadowStatFs.registerStats(storage, 100, 100, 100);

            List<String> heard = download("a.bin", url + "/file.bin");
            assertArrayEquals(body, Files.readAllBytes(new File(folder, "a.bin").toPath()));
            assertEquals(Arrays.asList("Engine.onDownloadProgress(100)", "Engine.onDownloadFinish(1)"),
                    heard.subList(heard.size() - 2, heard.size()));
            // The first progress report is expected to be 20 for this 5000-byte body.
            assertEquals("Engine.onDownloadProgress(20)", heard.get(0));

            // A path with no server context fails: Unity hears -2 and then finish 0.
            assertEquals(Arrays.asList("Engine.onDownloadProgress(-2)", "Engine.onDownloadFinish(0)"),
                    download("b.bin", url + "/missing"));

            // Zero free and available blocks stop the next download at once, reported as -1 for no
            // space.
            ShadowStatFs.registerStats(storage, 100, 0, 0);
            assertEquals(Arrays.asList("Engine.onDownloadProgress(-1)", "Engine.onDownloadFinish(0)"),
                    download("c.bin", url + "/file.bin"));
        } finally {
            server.stop(0);
        }
    }
}
