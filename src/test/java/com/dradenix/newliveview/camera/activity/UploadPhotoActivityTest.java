package com.dradenix.newliveview.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dradenix.camera.model.Image;
import com.dradenix.http.snsforum.entity.Label;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.RowsTold;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.mjweather.me.activity.SmsSignIn;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.newliveview.camera.view.LableContainer;
import com.dradenix.newliveview.category.CityWaterFallActivity;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.DynamicHomeActivity;
import com.dradenix.newliveview.picture.PictureAdapter;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.rainbow.RainbowActivity;
import com.dradenix.rainbow.waterfall.RainbowWaterfallAdapter;
import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.ServedCity;
import example.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Publishing labelled photos: without a login the publish button opens the login instead of uploading; signed in, the photo is uploaded, recorded and listed. */
@RunWith(RobolectricTestRunner.class)
public class UploadPhotoActivityTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void publishWithoutLoginAsksForLogin() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        UploadPhotoActivity activity = open(Uri.parse("file:///sdcard/sky.jpg"));

        MJTitleBar titleBar = activity.findViewById(R.id.title_layout);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the click starts is looked at
        }
        titleBar.getCurrentActionView(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, login.requestCode);
        assertEquals("com.dradenix.mjweather.me.activity.LoginByOneKeyActivity", login.intent.getComponent().getClassName());
    }

    /** The watermark row reads that the watermark is on from the start, as the page sends it, and a tap turns it off. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theWatermarkRowReadsOnFromTheStart() {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        UploadPhotoActivity activity = open(Uri.parse("file:///sdcard/sky.jpg"));
        TextView watermark = activity.findViewById(R.id.tv_water_mark_switch);
        assertEquals(activity.getString(R.string.open_water_mark), watermark.getText().toString());
        Drawn.assertDrawn(watermark);
        watermark.performClick();
        assertEquals(activity.getString(R.string.close_water_mark), watermark.getText().toString());
        Drawn.assertDrawn(watermark);
    }

    /**
     * Signed in, publishing uploads the photo's file and records it: the moments then list it first,
     * the photo shows in the current city's waterfall, and its page shows the words sent with it;
     * labelled 彩虹, it heads the rainbow page's pictures.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPublishedPhotoIsListedInTheCitysWaterfall() throws Exception {
        LibraryProviders.install();
        ServedCity.add(false);
        SmsSignIn.signIn("13800138300");
        Application app = RuntimeEnvironment.getApplication();
        UploadPhotoActivity activity = open(Uri.fromFile(ScreenTexts.picture("rain.jpg", 0x7a8898, 0x3c4650)), "彩虹");
        // the form under the title: the photo's cell and the add cell in the grid, the location row
        RecyclerView cells = activity.findViewById(R.id.picture_recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cells.getChildCount() == 2 && cells.getChildAt(0).getHeight() > 0 && cells.getChildAt(0).getWidth() < cells.getWidth() / 2);
        assertTrue(activity.findViewById(R.id.location).isShown() && activity.findViewById(R.id.location).getHeight() > 0);
        ((EditText) activity.findViewById(R.id.et_message_content)).setText("Rain over the ring road");
        ((MJTitleBar) activity.findViewById(R.id.title_layout)).getCurrentActionView(0).performClick();
        ScreenTexts.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.publish_success), ScreenTexts.toast());
        // then the moments open: the published photo first, the others' after it, each moment its own height
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicHomeActivity.class.getName(), opened.getComponent().getClassName());
        DynamicHomeActivity moments = Robolectric.buildActivity(DynamicHomeActivity.class, opened).setup().get();
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(moments.getWindow().getDecorView(), lists);
        RecyclerView dynamics = lists.get(0);
        ScreenTexts.waitFor(() -> dynamics.getAdapter().getItemCount() > 2);
        assertTrue(Shown.texts(dynamics.getChildAt(0)).contains("Rain over the ring road"));
        assertTrue(dynamics.getChildAt(0).getHeight() < dynamics.getHeight());
        dynamics.scrollBy(0, dynamics.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shown.texts(dynamics.getChildAt(0)).contains("雨后的蓝天"));

        Intent city = new Intent(app, CityWaterFallActivity.class).putExtra("id_key", 1L).putExtra("id_title", "北京");
        CityWaterFallActivity waterfall = Robolectric.buildActivity(CityWaterFallActivity.class, city).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(waterfall.getWindow().getDecorView(), "朝阳公园"));
        RecyclerView newest = newestPhotos(waterfall.getWindow().getDecorView());
        // the held three and the one published, with the list's footer
        assertEquals(5, newest.getAdapter().getItemCount());
        newest.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root).performClick();
        Intent detail = shadowOf(waterfall).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
        PictureDetailActivity page = Robolectric.buildActivity(PictureDetailActivity.class, detail).setup().get();
        ScreenTexts.waitFor(() -> ScreenTexts.shows(page.getWindow().getDecorView(), "Rain over the ring road"));
        assertTrue(ScreenTexts.shows(page.getWindow().getDecorView(), "Rain over the ring road"));

        MJRouter.getInstance().build("rainbow/rainbow").start(app);
        shadowOf(Looper.getMainLooper()).idle();
        RainbowActivity rainbow = Robolectric.buildActivity(RainbowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView pictures = rainbow.findViewById(com.dradenix.rainbow.R.id.recycler_view);
        ScreenTexts.waitFor(() -> pictures.getAdapter() != null && ((RainbowWaterfallAdapter) pictures.getAdapter()).getDataList() != null
                && !((RainbowWaterfallAdapter) pictures.getAdapter()).getDataList().isEmpty());
        assertTrue(((RainbowWaterfallAdapter) pictures.getAdapter()).getDataList().get(0).path.startsWith("http://upload.example/snsupload/file/"));
    }

    /**
     * The labels page, as the publishing page opens it for photos picked from the album: the photo's pager under
     * the title with the location row at its foot (the indicator's row had taken the page), a label added by a tap on the
     * photo, and Next takes the labelled photo to the publishing page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPickedPhotosLabelIsEditedBeforeItsPost() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        Uri picture = Uri.fromFile(ScreenTexts.picture("clouds.jpg", 0x5a8ce0, 0xf0f0f0));
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(picture, null, picture, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLableActivity.class)
                .putParcelableArrayListExtra(EditLableActivity.EXTRA_DATA_IMAGE, picked);
        EditLableActivity labels = Robolectric.buildActivity(EditLableActivity.class, intent).setup().get();
        View root = labels.getWindow().getDecorView();
        ScreenTexts.waitFor(() -> root.findViewById(R.id.lable_layout) != null && root.findViewById(R.id.lable_layout).getHeight() > 0);
        View photo = root.findViewById(R.id.lable_layout);
        Drawn.assertDrawn(photo);
        assertTrue(labels.findViewById(R.id.viewpager).getHeight() > root.getHeight() / 2);
        Drawn.assertDrawn(labels.findViewById(R.id.tv_location));

        // a tap on the photo asks for the label's words; the label is placed on the photo
        ScreenTexts.settle();
        photo.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(labels).getNextStartedActivityForResult();
        assertEquals(InputLableTextActivity.class.getName(), ask.intent.getComponent().getClassName());
        shadowOf(labels).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("extra_data", "晚霞"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((LableContainer) photo).contains("晚霞"));

        ScreenTexts.settle();
        ((MJTitleBar) labels.findViewById(R.id.title_layout)).getCurrentActionView(0).performClick();
        Intent publish = shadowOf(labels).getNextStartedActivity();
        assertEquals(UploadPhotoActivity.class.getName(), publish.getComponent().getClassName());
        ArrayList<LiveViewItem> items = publish.getParcelableArrayListExtra("extra_data");
        assertEquals("晚霞", items.get(0).labels.get(0).tag_name);
    }

    /**
     * Nine photos fill the grid's nine cells with no add cell; deleting one leaves eight photos and the add cell, and the
     * grid is told of both, so its cells add up to the adapter's.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void deletingOneOfNinePhotosBringsBackTheAddCell() {
        RecyclerView cells = photoCells(9);
        RecyclerView.Adapter<?> adapter = cells.getAdapter();
        RowsTold told = new RowsTold(adapter);
        cells.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(9, adapter.getItemCount());
        assertEquals(9, told.rows());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, cells.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.iv_photo_more).getVisibility());
    }

    /** A second tap on a deleted photo's cross, while its cell is still going out, deletes nothing more. */
    @Test
    public void aSecondTapOnADeletedPhotoDeletesNothingMore() throws Exception {
        RecyclerView cells = photoCells(3);
        View delete = cells.getChildAt(0).findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick();
        assertTrue(Shown.until(() -> !cells.isAnimating() && cells.getChildCount() == 3
                && cells.getChildAt(2).findViewById(R.id.iv_photo_more).isShown()));
    }

    /** the cells of the publishing page of that many photos, as EditLableActivity starts it, once its location timed out */
    private static RecyclerView photoCells(int count) {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        ArrayList<LiveViewItem> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            LiveViewItem photo = new LiveViewItem();
            photo.originalUri = Uri.parse("file:///sdcard/sky" + i + ".jpg");
            photo.labels = new ArrayList<>();
            photos.add(photo);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class)
                .putParcelableArrayListExtra("extra_data", photos).putExtra(EditLableActivity.EXTRA_DATA_SOURCE, 1);
        UploadPhotoActivity activity = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UploadPhotoActivity.OVER_TIME + 100));
        return activity.findViewById(R.id.picture_recyclerview);
    }

    /** the publishing page of a photo with the labels, as EditLableActivity starts it, once its location timed out */
    public static UploadPhotoActivity open(Uri picture, String... labels) {
        LiveViewItem photo = new LiveViewItem();
        photo.originalUri = picture;
        photo.labels = new ArrayList<>();
        for (String name : labels) {
            Label label = new Label();
            label.tag_name = name;
            photo.labels.add(label);
        }
        ArrayList<LiveViewItem> photos = new ArrayList<>();
        photos.add(photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class)
                .putParcelableArrayListExtra("extra_data", photos).putExtra(EditLableActivity.EXTRA_DATA_SOURCE, 1);
        UploadPhotoActivity activity = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UploadPhotoActivity.OVER_TIME + 100));
        return activity;
    }

    /** the list of the waterfall's "new" page (the one whose first photo is the newest) */
    private static RecyclerView newestPhotos(View view) {
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(view, lists);
        for (RecyclerView list : lists) {
            if (list.getAdapter() instanceof PictureAdapter && list.getAdapter().getItemCount() == 5) {
                return list;
            }
        }
        return lists.get(lists.size() - 1);
    }

    private static void collectLists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectLists(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
