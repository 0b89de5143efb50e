package com.dradenix.skywatchers.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.camera.model.Image;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.RowsTold;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.newliveview.R;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The sky watchers' publishing page keeps its picture cells in step with the pictures it holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class SkyWatchersUploadActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** Of nine pictures one is deleted: the list is told of the add cell that comes back, and shows it. */
    @Test
    public void deletingOneOfNinePicturesBringsBackTheAddCell() throws Exception {
        RecyclerView cells = pictureCells(9);
        assertTrue(Shown.until(() -> cells.getChildCount() > 0 && cells.getChildAt(0).findViewById(R.id.iv_delete).isShown()));
        // the cells the list counts from what it is told
        RowsTold told = new RowsTold(cells.getAdapter());
        cells.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(cells.getAdapter().getItemCount(), told.rows());
        cells.scrollToPosition(8);
        assertTrue(Shown.until(() -> !cells.isAnimating() && cells.getChildCount() > 0
                && cells.getChildAt(cells.getChildCount() - 1).findViewById(R.id.iv_photo_more).isShown()));
    }

    /** A second tap on a deleted picture's cross, while its cell is still going out, deletes nothing more. */
    @Test
    public void aSecondTapOnADeletedPictureDeletesNothingMore() throws Exception {
        RecyclerView cells = pictureCells(2);
        assertTrue(Shown.until(() -> cells.getChildCount() == 3 && cells.getChildAt(0).findViewById(R.id.iv_delete).isShown()));
        View delete = cells.getChildAt(0).findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick();
        assertTrue(Shown.until(() -> !cells.isAnimating() && cells.getChildCount() == 2
                && cells.getChildAt(0).findViewById(R.id.iv_delete).isShown()
                && cells.getChildAt(1).findViewById(R.id.iv_photo_more).isShown()));
    }

    /** the cells of the upload page once that many pictures were picked from the album that its add cell opens */
    private static RecyclerView pictureCells(int count) throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SkyWatchersUploadActivity upload = Robolectric.buildActivity(SkyWatchersUploadActivity.class).setup().get();
        RecyclerView cells = upload.findViewById(R.id.rvPicture);
        cells.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        ArrayList<Image> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            picked.add(new Image(Uri.fromFile(ScreenTexts.picture("sky" + i + ".jpg", 0x101830, 0x202848))));
        }
        shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result_extra_data", picked));
        return cells;
    }
}
