/*
 * Builds intents for each photo source and wraps each one with its Constants request code in
 * TIntentWap, so the caller can start it for a result and recognise the reply. The sources are
 * camera capture, the documents picker, the system gallery and the in-app multi-select grid.
 */
package com.dradenix.camera.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.model.TIntentWap;
import com.dradenix.multiselector.activity.ImageGridActivity;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;

public class IntentUtils {
    /**
     * 获得拍摄的intent
     */
    public static TIntentWap getCaptureIntent(Uri uri) {
        // The read grant lets the receiving camera app open the URI it is given, and EXTRA_OUTPUT
        // tells it to write the photo there.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        TIntentWap intentWap = new TIntentWap(intent, Constants.RC_PICK_FROM_CAPTURE);
        return intentWap;
    }

    /**
     * 获得通过documents app选择照片的intent
     */
    public static TIntentWap getPickIntentWithDocuments() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        TIntentWap intentWap = new TIntentWap(intent, Constants.RC_PICK_FROM_DOCUMENTS);
        return intentWap;
    }

    public static TIntentWap getPickIntentWithGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        return new TIntentWap(intent, Constants.RC_PICK_FROM_GALLERY);
    }

    /**
     * 获得通过 moji相册 选择照片的intent
     */
    public static TIntentWap getPickIntentWithAlbum(Activity activity, GalleryOptions galleryOptions, ArrayList<Image> images) {
        // Turns existing selections into ImageItems marked as selected; a null list gives an empty
        // selection. Content URIs are passed as the full string, and other URIs by path, falling
        // back to the full string when the path is empty.
        ArrayList<ImageItem> selections = new ArrayList<>();
        if (null != images) {
            for (Image image : images) {
                String path;
                if (ImageUtils.isContentScheme(image.originalUri)) {
                    path = image.originalUri.toString();
                } else {
                    path = image.originalUri.getPath();
                    if (TextUtils.isEmpty(path)) {
                        path = image.originalUri.toString();
                    }
                }
                ImageItem imageItem = new ImageItem();
                imageItem.path = path;
                imageItem.isCamera = image.isCamera;
                imageItem.selected = true;
                selections.add(imageItem);
            }
        }

        // A limit of zero or less becomes 1, so 0 gives 1 while 9 stays 9.
        int limit = galleryOptions.getLimit();
        limit = limit > 0 ? limit : 1;
        int from = galleryOptions.getFrom();
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra(Constants.INTENT_EXTRA_LIMIT, limit);
        intent.putExtra(Constants.INTENT_EXTRA_FROM, from);
        intent.putParcelableArrayListExtra(Constants.INTENT_EXTRA_SELECTEDS, selections);

        TIntentWap intentWap = new TIntentWap(intent, Constants.RC_PICK_FROM_MULTIPLE);
        return intentWap;
    }
}
