/*
 * Checks that starting the main page cuts 小美's parts again. Native graphics mode makes the image
 * code work on real bitmaps. The test first lays out her folder: a config CSV with one line, a
 * blank 200 by 260 sheet, one cut, a copied sheet and a backdated part. It then marks her as the
 * avatar in use, and the start must give that part a newer modified time.
 */
package com.dradenix.mjweather.weather.avatar;

import static org.junit.Assert.assertTrue;

import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.ServedCity;
import com.garvenia.area.AreaManagePrefer;
import example.server.LocalServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The avatar's parts are cut from its sheets: a start that finds an older part of 小美 (xmm) cuts her parts again
 * from the sheets that her download left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarImageUtilTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theStartCutsXmmsPartsAgainFromItsSheets() throws Exception {
        LibraryProviders.install();
        ServedCity.add(true);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        // 小美 worn, her download unpacked and cut, as AvatarDownloadTask leaves it, with an older part beside
        File folder = new File(AvatarImageUtil.AVATAR_FILE_PATH + AvatarImageUtil.AVATAR_STRING + "xmm");
        folder.mkdirs();
        // The line holds a part's file name and six numbers; the last two match the sheet's 200 by
        // 260 size.
        Files.write(new File(folder, "avatar_xmm.csv").toPath(), "avatarDefault_2.png,143,167,0,0,200,260\n".getBytes(StandardCharsets.UTF_8));
        ImageIO.write(new BufferedImage(200, 260, BufferedImage.TYPE_INT_ARGB), "png", new File(folder, "xmm_0.png"));
        // Makes the first cut from xmm's config path, passing 2 and null; it must report success.
        assertTrue(AvatarImageUtil.spliteDownloadPic(AvatarImageUtil.getAvatarConfigFilePath("xmm"), "xmm", 2, null));
        Files.copy(new File(folder, "xmm_0.png").toPath(), new File(folder, "xmm_3-4.png").toPath());
        File part = new File(folder, "avatarDefault7_2.png");
        // Sets the modified time to 1000 ms after the epoch; the true result also shows that the
        // cut above wrote this file.
        assertTrue(part.setLastModified(1000));
        new DefaultPrefer().setAvatarName("xmm");
        new DefaultPrefer().setAvatarId(AvatarImageUtil.AVATAR_ID_XMM);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The wait ends once the part's modified time passes 1000, that is, once the start has
        // written it again.
        ScreenTexts.waitFor(() -> part.lastModified() > 1000);
        assertTrue(part.lastModified() > 1000);
        assertTrue(new File(folder, "xmm_0.png").exists());
    }
}
