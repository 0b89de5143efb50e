/*
 * Opens the scene store through the router and builds the activity from the recorded intent. It
 * waits for the built-in scene's name, then scrolls to the last row and taps the download status
 * of the row named as the free scene. After the preference reports p0001 as the scene in use, it
 * checks that p0001 holds exactly one folder with non-empty background, atlas and png files, and a
 * json file named by the stored config beside that folder. The zh-rCN qualifier makes the Chinese
 * scene names match.
 */
package com.dradenix.mjweather.scenestore.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.Shown;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scene store lists the built-in scene and a free one; the free one's download button
 * fetches its package, unpacks its scene folder where the scene loader looks for it, and switches
 * the weather background to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SceneShopActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void aFreeSceneDownloadsAndIsSwitchedTo() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        Application app = RuntimeEnvironment.getApplication();
        MJRouter.getInstance().build("scenestore/sceneShop").start(app);
        // The router's start goes through the main looper, so idling records the intent before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SceneShopActivity page = Robolectric.buildActivity(SceneShopActivity.class, intent).setup().get();
        // The list fills in only after the data has loaded, so this polls until the built-in name
        // appears.
        Shown.until(() -> Shown.texts(page.getWindow().getDecorView()).contains("默认场景"));
        assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(), Shown.texts(page.getWindow().getDecorView()).contains("默认场景"));

        // the free scene's row, below the built-in one's
        RecyclerView list = page.findViewById(R.id.rv_bg_store);
        // Only rows attached to the RecyclerView are children, so scrolling to the last item lays
        // out the free scene's row before the search.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View download = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.scene_name);
            // Rows without a name view or with another name leave the found view unchanged, so the
            // match wins whatever order the children come in.
            download = name != null && "纯色天空".contentEquals(name.getText()) ? row.findViewById(R.id.scene_status) : download;
        }
        assertTrue(Shown.texts(page.getWindow().getDecorView()).toString(), download != null);
        assertEquals(app.getString(R.string.scene_status_undownload), String.valueOf(((TextView) download).getText()));
        download.performClick();
        // Download, unpacking and the switch finish asynchronously; the preference changes only
        // after all three.
        Shown.until(() -> "p0001".equals(new WeatherScenePreference().getUsingThemeId()));
        assertEquals("p0001", new WeatherScenePreference().getUsingThemeId());

        // The filter keeps directories only; exactly one is expected inside p0001.
        File[] folders = new File(FilePathUtil.getDirWeatherbg(), "p0001").listFiles(File::isDirectory);
        assertEquals(1, folders.length);
        // File.length() returns 0 for a missing file, so each check also proves that the file
        // exists.
        assertTrue(new File(folders[0], SceneData.BG_JPG_NAME).length() > 0);
        assertTrue(new File(folders[0], SceneData.ATLAS_FILE_NAME).length() > 0);
        assertTrue(new File(folders[0], SceneData.PNG_FILE_NAME).length() > 0);
        // where the app has no preview entry of the scene it falls back to the one it keeps, named by the package's address
        String config = new WeatherScenePreference().getUsingConfig();
        // The stored config names a file inside p0001, the parent of the unpacked folder.
        assertTrue(config, new File(folders[0].getParentFile(), config + ".json").isFile());
    }
}
