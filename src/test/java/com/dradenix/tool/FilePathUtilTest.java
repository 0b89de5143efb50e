/*
 * Checks the folder paths FilePathUtil builds once AppDelegate holds the application context and
 * the root names are set. Both init calls come before any getter, since every path below is
 * derived from them.
 */
package com.dradenix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Folders lie in the app's own storage, under the configured root name, and end with "/". */
@RunWith(RobolectricTestRunner.class)
public class FilePathUtilTest {

    @Test
    public void pathsUnderTheConfiguredRoot() {
        Application app = RuntimeEnvironment.getApplication();
        AppDelegate.initContext(app, true);
        FilePathUtil.initFilePathConfig("moji", "Moji");

        // Example: for a root R ending in "/", the moji root is R + "moji", and the weatherbg
        // folder is R + "moji/weatherbg/".
        String root = FilePathUtil.getRootMobile();
        assertTrue(root.endsWith("/"));
        assertEquals(root + "moji", FilePathUtil.getRootMojiPath());
        assertEquals(FilePathUtil.getRootMojiPath() + "/weatherbg/", FilePathUtil.getDirWeatherbg());
        assertEquals(FilePathUtil.getDirWeatherbg(), FilePathUtil.getPathWeatherbg());
        assertEquals(FilePathUtil.getRootMojiPath() + "/afd.jpg", FilePathUtil.getFilePathByName("afd.jpg"));
        assertTrue(FilePathUtil.getImageDir().endsWith("/DCIM/Moji/"));
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", FilePathUtil.getInnerRootDir());

        // Creating the temp folder shows the path is usable. mkdirs returns false when the folder
        // already exists, hence the isDirectory fallback. The last check keeps the folder under
        // the root.
        File dir = new File(FilePathUtil.getDirTemp());
        assertTrue(dir.mkdirs() || dir.isDirectory());
        assertTrue(dir.getAbsolutePath().startsWith(new File(root).getAbsolutePath()));
    }
}
