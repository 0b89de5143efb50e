package com.dradenix.newliveview.camera.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import com.dradenix.camera.model.Image;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.newliveview.R;
import com.dradenix.preferences.DefaultPrefer;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The label editor, as the album's chooser opens it for the photos picked. */
@RunWith(RobolectricTestRunner.class)
public class EditLableActivityTest {

    /** Two photos picked: the first shows whole, below the title and above the thumbnails laid over the pager's foot, the hint to add a label on it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePhotoShowsWholeAboveTheThumbnails() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        ArrayList<Image> picked = new ArrayList<>();
        for (String name : new String[] {"field.jpg", "lake.jpg"}) {
            Uri picture = Uri.fromFile(ScreenTexts.picture(name, 0x5a8ce0, 0x3c8c46));
            picked.add(new Image(picture, null, picture, null));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLableActivity.class)
                .putParcelableArrayListExtra(EditLableActivity.EXTRA_DATA_IMAGE, picked);
        EditLableActivity labels = Robolectric.buildActivity(EditLableActivity.class, intent).setup().get();
        View root = labels.getWindow().getDecorView();
        // the photo's frame takes the picture's height once the picture has loaded
        ScreenTexts.waitFor(() -> root.findViewById(R.id.fl_layout) != null && root.findViewById(R.id.fl_layout).getHeight() > 0
                && root.findViewById(R.id.fl_layout).getHeight() < root.getHeight() / 2);
        View photo = root.findViewById(R.id.fl_layout);
        View thumbnails = labels.findViewById(R.id.indicator_layout);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        int[] foot = new int[2];
        thumbnails.getLocationInWindow(foot);
        View title = labels.findViewById(R.id.title_layout);
        int[] top = new int[2];
        title.getLocationInWindow(top);
        assertTrue(labels.findViewById(R.id.indicator).isShown());
        assertTrue("photo " + at[1] + ".." + (at[1] + photo.getHeight()) + ", thumbnails from " + foot[1],
                at[1] >= top[1] + title.getHeight() && at[1] + photo.getHeight() <= foot[1]);
        // the hint to add a label sits on the photo
        ViewGroup layer = root.findViewById(R.id.lable_layout);
        ScreenTexts.waitFor(() -> layer.getChildAt(0).getY() + layer.getChildAt(0).getHeight() <= layer.getHeight());
        View hint = layer.getChildAt(0);
        assertTrue(ScreenTexts.shows(hint, labels.getString(R.string.lable_default_tip)));
        assertTrue(hint.getY() >= 0 && hint.getY() + hint.getHeight() <= layer.getHeight());
    }
}
