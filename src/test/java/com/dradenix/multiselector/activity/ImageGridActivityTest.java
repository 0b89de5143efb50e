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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.camera.R;
import com.dradenix.mjweather.LibraryProviders;
import com.dradenix.mjweather.ScreenTexts;
import com.dradenix.mjweather.Shown;
import com.dradenix.preferences.DefaultPrefer;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
}
