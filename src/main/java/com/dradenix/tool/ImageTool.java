/*
 * Every public load sends a string URL through request(), which loads a path starting with "/" as
 * a file and anything else as a URI, and then through withPlaceholder(), which sets one resource
 * as both the placeholder and the error image. View loads go straight into the ImageView. Target
 * loads wrap the caller's target in HeldTarget, whose static set keeps it reachable until the
 * success or failure callback. An empty URL never reaches Picasso: a view gets the placeholder
 * drawn directly, and a target gets an immediate failure. insetData2Dcim stands apart, registering
 * a saved file with the media store.
 */
package com.dradenix.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载：Picasso requests into image views and targets.
 */
public class ImageTool {

    private ImageTool() {
    }

    /**
     * Fitted to the view and cropped to its centre.
     */
    public static void loadImage(ImageView view, String url) {
        // A placeholder of 0 means none, so with an empty URL the view keeps whatever it already
        // shows.
        loadImage(view, url, 0);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            showPlaceholder(view, placeholderRes);
            return;
        }
        // fit() makes Picasso wait until the view has been measured and then decode to that size,
        // so this is for views with a known layout size.
        withPlaceholder(request(url), placeholderRes).fit().centerCrop().into(view);
    }

    public static void loadImage(ImageView view, int resId) {
        Picasso.get().load(resId).fit().centerCrop().into(view);
    }

    public static void loadImage(String url, Target target) {
        if (TextUtils.isEmpty(url)) {
            // The failure is delivered at once on the caller's thread, without onPrepareLoad and
            // with a null error drawable.
            target.onBitmapFailed(new IllegalArgumentException("empty url"), null);
            return;
        }
        // The wrapper adds itself to HELD in its constructor, before Picasso takes it.
        request(url).into(new HeldTarget(target));
    }

    public static void loadImage(Uri uri, Target target) {
        // Unlike the URL overload, there is no empty check here; the URI is passed on as given.
        Picasso.get().load(uri).into(new HeldTarget(target));
    }

    /**
     * At the image's own size.
     */
    public static void loadImageNotFit(ImageView view, String url) {
        loadImageNotFit(view, url, 0);
    }

    public static void loadImageNotFit(ImageView view, String url, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            showPlaceholder(view, placeholderRes);
            return;
        }
        // Without fit(), the picture is decoded at its full size.
        withPlaceholder(request(url), placeholderRes).into(view);
    }

    public static void loadFile(ImageView view, File file, int placeholderRes) {
        withPlaceholder(Picasso.get().load(file), placeholderRes).fit().centerCrop().into(view);
    }

    /**
     * Loads into Picasso's cache without showing.
     */
    public static void fetch(int resId) {
        Picasso.get().load(resId).fetch();
    }

    public static void fetch(File file) {
        Picasso.get().load(file).fetch();
    }

    /**
     * Adds a saved picture to the media store, so that the gallery shows it.
     */
    public static void insetData2Dcim(File file) {
        Context context = AppDelegate.getAppContext();
        if (file == null || !file.exists() || context == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // The MIME type comes only from the name's extension: "a.PNG" gives image/png, and any
            // other name, such as "a.gif", gives image/jpeg.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            // Insert failures are swallowed so that the scan broadcast below still goes out.
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception ignored) {
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * A local path ("/...") is loaded as a file, anything else as a URI.
     */
    private static RequestCreator request(String url) {
        return url.startsWith("/") ? Picasso.get().load(new File(url)) : Picasso.get().load(url);
    }

    private static RequestCreator withPlaceholder(RequestCreator creator, int placeholderRes) {
        // Because error() is set as well, a failed load leaves the placeholder showing.
        return placeholderRes != 0 ? creator.placeholder(placeholderRes).error(placeholderRes) : creator;
    }

    private static void showPlaceholder(ImageView view, int placeholderRes) {
        if (view != null && placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
    }

    /**
     * Holds the caller's target until Picasso calls it back: Picasso keeps a target only weakly, and
     * callers pass anonymous ones, which the garbage collector could drop before the picture comes.
     */
    private static final class HeldTarget implements Target {
        /**
         * Entries are added on whichever thread calls loadImage, hence the synchronized set.
         * HeldTarget keeps Object's equals and hashCode, so each wrapper is its own entry even
         * when the same target is passed twice.
         */
        private static final Set<Target> HELD = Collections.synchronizedSet(new HashSet<Target>());
        private final Target target;

        HeldTarget(Target target) {
            this.target = target;
            HELD.add(this);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // It is removed before delegating, so the entry is freed even if the caller's callback
            // throws.
            HELD.remove(this);
            target.onBitmapLoaded(bitmap, from);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            HELD.remove(this);
            target.onBitmapFailed(e, errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // The entry is not removed here because the load is still pending.
            target.onPrepareLoad(placeHolderDrawable);
        }
    }

    /**
     * A target that does nothing but what its subclass overrides.
     */
    public static class EmptyTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
