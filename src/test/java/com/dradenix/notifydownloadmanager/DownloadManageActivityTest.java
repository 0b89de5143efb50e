/*
 * Exercises the process-wide download manager with three kinds of download, and in the first case
 * also the screen that lists them. A download to a closed port must still appear as one row in the
 * list. A download from the local server must leave its target file and no ".tmp" file beside it.
 * A download whose response is cut short must report failure to its listener and leave no file.
 * The manager's running models are shared across cases, so the two later cases clear them in
 * finally, while the first case expects to find exactly one row.
 */
package com.dradenix.notifydownloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;
import com.dradenix.mjcore.R;
import com.dradenix.mjweather.OneAnswer;
import com.dradenix.mjweather.Shown;
import com.dradenix.preferences.DefaultPrefer;

import example.server.LocalServer;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download list shows the downloads the manager ran, failed ones included. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManageActivityTest {

    @Test
    public void listShowsStartedDownload() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk");
        // Nothing listens on port 1, so the download fails.
        MJDownloadRequest request = new MJDownloadRequest("http://localhost:1/game.apk", target.getPath(), true, "游戏", null);
        MJDownLoadManager.getInstance().startDownload(request);
        // Polls up to 200 times at 20 ms each, about 4 s in all, until the manager records a
        // running model, idling the main looper each round so work posted there can run.
        for (int i = 0; i < 200 && MJDownLoadManager.getInstance().getRunningModels().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The activity is built only once the model exists, so its list already includes the
        // download at setup.
        DownloadManageActivity activity = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The failed download still counts as a row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A finished download leaves its file only: the temporary file it was written to goes. */
    @Test
    public void finishedDownloadLeavesNoTemporaryFile() throws Exception {
        // Unlike the first case, this case and the next grant the network permissions and set the
        // agreement flag to 1 before any download starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        LocalServer.start();
        try {
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes");
            MJDownLoadManager.getInstance().startDownload(new MJDownloadRequest("http://download.example/notes", target.getPath()));
            // The test waits for the final file to exist; by then the file at the target path plus
            // ".tmp" must already be gone.
            assertTrue(Shown.until(target::exists));
            assertFalse(new File(target.getPath() + ".tmp").exists());
        } finally {
            // Stopped in finally, so a failed assertion still shuts the server down.
            LocalServer.stop();
            // the manager is one for the process: the other case lists only its own download
            MJDownLoadManager.getInstance().getRunningModels().clear();
        }
    }

    /** A download whose connection drops before the whole file came fails, and leaves no file. */
    @Test
    public void cutDownloadFailsAndLeavesNoFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        // the server says 100 bytes and closes the connection after 10
        try (OneAnswer server = new OneAnswer("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789")) {
            // The one answer promises 100 bytes but carries only the 10 characters "0123456789",
            // so the download stops at 10 of 100.
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut");
            // An atomic reference, so an outcome set in the callback on whichever thread runs it
            // is visible to the polling test thread.
            AtomicReference<String> status = new AtomicReference<>();
            MJDownLoadManager.getInstance().startDownload(new MJDownloadRequest(server.url("/cut"), target.getPath(), new MJDownloadStatusListener() {
                @Override
                public void onDownloadEvent(String url) {
                }

                @Override
                public void onProgress(MJDownloadRequest request, long readLength, long contentLength, int progress) {
                }

                // Each terminal callback records a different word, so the assertion can tell
                // failure apart from completion or cancellation.
                @Override
                public void onDownloadComplete(MJDownloadRequest request) {
                    status.set("complete");
                }

                @Override
                public void onDownloadFailed(MJDownloadRequest request, int errorCode, String errorMessage) {
                    status.set("failed");
                }

                @Override
                public void onDownloadCancel(MJDownloadRequest request) {
                    status.set("cancel");
                }
            }));
            // The wait's result is not asserted here; if the status is still null after the wait,
            // the next line fails instead.
            Shown.until(() -> status.get() != null);
            assertEquals("failed", status.get());
            // No partial 10-byte file may remain at the target.
            assertFalse(target.exists());
        } finally {
            // Cleared even when an assertion fails, so later cases start with an empty list.
            MJDownLoadManager.getInstance().getRunningModels().clear();
        }
    }
}
