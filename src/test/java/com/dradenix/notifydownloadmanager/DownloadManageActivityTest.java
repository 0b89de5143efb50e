package com.dradenix.notifydownloadmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.mjcore.R;

import java.io.File;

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
        for (int i = 0; i < 200 && MJDownLoadManager.getInstance().getRunningModels().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DownloadManageActivity activity = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
