package com.dradenix.camera;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.newliveview.camera.activity.EditLableActivity;
import com.dradenix.router.annotation.Router;

import java.util.ArrayList;

/**
 * {@link PhotoActivity} for fragments. Opened to publish live-view photos (from the live tab, or
 * by its route with "extra_data_from" and "extra_data_limit") it goes on to the label editor
 * with the photos instead of handing them back.
 */
@Router(path = "camera/photoFragment")
public class PhotoFragmentActivity extends PhotoActivity {
    private static final String EXTRA_SOURCE = "extra_data_source";

    public static void takePhoto(Fragment fragment, String title, GalleryOptions galleryOptions, CropOptions cropOptions, int requestCode) {
        Intent intent = buildIntent(fragment.getActivity(), PhotoFragmentActivity.class, title, galleryOptions, cropOptions, null, null, OPEN_CHOOSE);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * For a framework fragment (preference screens).
     */
    public static void takePhoto(android.app.Fragment fragment, String title, GalleryOptions galleryOptions, CropOptions cropOptions, int requestCode) {
        Intent intent = buildIntent(fragment.getActivity(), PhotoFragmentActivity.class, title, galleryOptions, cropOptions, null, null, OPEN_CHOOSE);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Publishes the photos; source is handed to the label editor.
     */
    public static void takePhoto(Fragment fragment, String title, GalleryOptions galleryOptions, CropOptions cropOptions, int requestCode, int source) {
        Intent intent = buildIntent(fragment.getActivity(), PhotoFragmentActivity.class, title, galleryOptions, cropOptions, null, null, OPEN_CHOOSE);
        intent.putExtra(EXTRA_SOURCE, source);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected GalleryOptions getDefaultGalleryOptions() {
        int limit = getIntent().getIntExtra("extra_data_limit", 1);
        return new GalleryOptions.Builder().setSingle(limit <= 1).setLimit(limit).create();
    }

    @Override
    protected void onPhotosTaken(ArrayList<Image> images) {
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_SOURCE) && !intent.hasExtra("extra_data_from")) {
            super.onPhotosTaken(images);
            return;
        }
        Intent editIntent = new Intent(this, EditLableActivity.class);
        editIntent.putParcelableArrayListExtra(EditLableActivity.EXTRA_DATA_IMAGE, images);
        editIntent.putExtra(EditLableActivity.EXTRA_DATA_SOURCE, intent.getIntExtra(EXTRA_SOURCE, 0));
        startActivity(editIntent);
        setResult(RESULT_OK);
        finish();
    }
}
