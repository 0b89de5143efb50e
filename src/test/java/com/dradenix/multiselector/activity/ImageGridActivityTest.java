package com.dradenix.multiselector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.camera.R;
import com.dradenix.mjweather.Drawn;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.preferences.DefaultPrefer;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The picker grid shows the pictures of the media store; a tap on a photo's checkbox selects it.
 * Real pictures (native graphics): the store's thumbnails are decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGridActivityTest {

    /** The device's media store with two photos (their pictures in the app's files). */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (projection.length == 3) {
                c.addRow(new Object[]{"11", 200L, "Camera"});
                c.addRow(new Object[]{"12", 100L, "Camera"});
            }
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), uri.getLastPathSegment() + ".jpg");
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void gridListsMediaImages() throws Exception {
        ImageGridActivity activity = openGrid();
        GridView grid = activity.findViewById(R.id.gridview);
        shadowOf(Looper.getMainLooper()).idle();
        // each cell shows its picture
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.iv_imageview);
            assertTrue(Shown.until(() -> thumbnail.getDrawable() != null) && thumbnail.getHeight() > 0);
        }

        // tapping a photo's checkbox selects it: its badge and the title's count show 1
        grid.getChildAt(0).findViewById(R.id.fl_check_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_check)).getText().toString());
        TextView count = activity.findViewById(R.id.tv_num);
        assertEquals("1", count.getText().toString());
        assertTrue(count.isShown());
    }

    /**
     * A tap on a photo opens its preview: the back icon and the check box over the photo (the title's row had
     * taken the page); checked, the photo counts as picked, and back on the grid it shows picked.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPhotoCheckedInItsPreviewIsPicked() throws Exception {
        ImageGridActivity activity = openGrid();
        GridView grid = activity.findViewById(R.id.gridview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.getChildAt(0).findViewById(R.id.iv_imageview).performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), open.intent.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, open.intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.vp_viewpager);
        assertTrue(Shown.until(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getHeight() > 0));
        View page = pager.getChildAt(0);
        Drawn.assertDrawn(page.findViewById(R.id.iv_back));
        CheckBox check = page.findViewById(R.id.cb_check);
        Drawn.assertDrawn(check);
        assertTrue(page.findViewById(R.id.iv_imageview).getHeight() > page.getHeight() / 2);
        // 完成 is the top bar's action, beside the check box (it was a full-width row above the bar)
        View complete = preview.findViewById(R.id.tv_complete);
        Drawn.assertDrawn(complete);
        assertTrue(complete.getTop() == 0 && complete.getRight() <= check.getLeft() && complete.getLeft() > page.getWidth() / 2);

        check.performClick();
        assertTrue(((ImageItem) check.getTag()).selected);
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(activity).receiveResult(open.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }

    /** The picker on the device's media store of two photos, once it lists them. */
    private static ImageGridActivity openGrid() throws Exception {
        LibraryProviders.install();
        new DefaultPrefer().setHasMainDialogAgreementAgreed(1);
        ScreenTexts.picture("11.jpg", 0x5a8ce0, 0xf0f0f0);
        ScreenTexts.picture("12.jpg", 0x7a8898, 0x3c4650);
        // the native graphics' JNI constants are set up on this thread: set up first on a decoding thread they abort the JVM
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Robolectric.setupContentProvider(Media.class, "media");
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
