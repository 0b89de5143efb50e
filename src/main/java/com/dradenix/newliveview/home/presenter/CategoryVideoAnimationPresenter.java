/*
 * Shows a looping frame animation in an ImageView, made from one tall image holding five frames
 * stacked top to bottom. showGif first looks for a still-live drawable under the same URL in a
 * weak cache. On a miss, loadGif either falls back to a static image or builds the animation on an
 * IO thread and applies it on the main thread. createAnimationDrawable downloads the image, cuts
 * it into frames and orders them. All callers share one instance obtained through getInstance.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CategoryVideoAnimationPresenter {

    /**
     * The context from the first getInstance call; later calls keep it even if they pass another.
     */
    private Context context;

    /**
     * Keyed by animation URL; weak values let an animation be collected once nothing else holds
     * it, after which showGif loads it again.
     */
    private Map<String, WeakReference<AnimationDrawable>> animationCache;

    private static volatile CategoryVideoAnimationPresenter instance;

    private CategoryVideoAnimationPresenter(Context context) {
        this.context = context;
        animationCache = new HashMap<>();
    }

    public static CategoryVideoAnimationPresenter getInstance(Context context) {
        if (instance == null) {
            synchronized (CategoryVideoAnimationPresenter.class) {
                // The second null check inside the lock stops two threads from both creating the
                // instance, and the volatile field makes the finished object visible to other
                // threads.
                if (instance == null) {
                    instance = new CategoryVideoAnimationPresenter(context);
                }
            }
        }
        return instance;
    }

    private AnimationDrawable createAnimationDrawable(String url, int targetHeight, int targetWidth, int realHeight, int realWidth) {
        Bitmap bitmap = null;

        try {
            if (url != null && url.trim().length() > 0) {
                // Picasso gets resize(targetHeight, reqHeight), and loadGif passes the view width
                // as targetHeight. Without real sizes the height is five times targetWidth, so
                // width 300 and height 200 give a 300 x 1000 bitmap; otherwise it is targetHeight
                // * 5 * realWidth / realHeight.
                int reqHeight = (realHeight == 0 || realWidth == 0) ? 5 * targetWidth :
                        (int) (targetHeight * 5 * realWidth * 1.0f / realHeight);
                // Picasso's get() loads synchronously and may not be called on the main thread,
                // which is why loadGif runs this on an IO scheduler.
                bitmap = Picasso.get()
                        .load(url)
                        .resize(targetHeight, reqHeight)
                        .config(Bitmap.Config.RGB_565)
                        .get();
            }
        } catch (Exception e) {
            MJLogger.i("CategoryVideoAnimationPresenter", "Bitmap Load Exception :  " + e.toString());
        }

        // A blank URL or a failed load ends here with null.
        if (bitmap == null) {
            return null;
        }
        try {

            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // Cuts the bitmap into five equal bands using integer division; for a height of 1003
            // each band is 200 rows and the last 3 rows are left out.
            Bitmap bitmapPart1 = Bitmap.createBitmap(bitmap, 0, 0, bw, bh / 5);
            Bitmap bitmapPart2 = Bitmap.createBitmap(bitmap, 0, bh / 5, bw, bh / 5);
            Bitmap bitmapPart3 = Bitmap.createBitmap(bitmap, 0, bh / 5 * 2, bw, bh / 5);
            Bitmap bitmapPart4 = Bitmap.createBitmap(bitmap, 0, bh / 5 * 3, bw, bh / 5);
            Bitmap bitmapPart5 = Bitmap.createBitmap(bitmap, 0, bh / 5 * 4, bw, bh / 5);
            BitmapDrawable drawable1 = new BitmapDrawable(bitmapPart1);
            BitmapDrawable drawable2 = new BitmapDrawable(bitmapPart2);
            BitmapDrawable drawable3 = new BitmapDrawable(bitmapPart3);
            BitmapDrawable drawable4 = new BitmapDrawable(bitmapPart4);
            BitmapDrawable drawable5 = new BitmapDrawable(bitmapPart5);
            AnimationDrawable animationDrawable = new AnimationDrawable();
            // Frames run 1 to 5 and back through 4, 3 and 2, which is eight frames of 85 ms, so
            // one back-and-forth cycle lasts 680 ms and the end frames never show twice in a row.
            animationDrawable.addFrame(drawable1, 85);
            animationDrawable.addFrame(drawable2, 85);
            animationDrawable.addFrame(drawable3, 85);
            animationDrawable.addFrame(drawable4, 85);
            animationDrawable.addFrame(drawable5, 85);
            animationDrawable.addFrame(drawable4, 85);
            animationDrawable.addFrame(drawable3, 85);
            animationDrawable.addFrame(drawable2, 85);
            return animationDrawable;
        } catch (Exception e) {
            MJLogger.i("CategoryVideoAnimationPresenter", "AnimationDrawable Create Exception :  " + e.toString());
            return null;
        }
    }

    private void loadGif(final ImageView imageView, final String url, String imageUrl, int errorIcon, final int width, final int height, boolean showAnimation, boolean alwaysShowAnimation, final int realHeight, final int realWidth) {
        // With no animation URL, or with animation turned off, only the static image is loaded.
        if (TextUtils.isEmpty(url) || showAnimation == false) {
            ImageUtils.loadImage(context, imageUrl, imageView, width, height, errorIcon);
            return;
        }
        Observable.create(new ObservableOnSubscribe<AnimationDrawable>() {
            @Override
            public void subscribe(ObservableEmitter<AnimationDrawable> emitter) throws Exception {
                // Width and height are passed in that order into the targetHeight and targetWidth
                // parameters.
                emitter.onNext(createAnimationDrawable(url, width, height, realHeight, realWidth));

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AnimationDrawable>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AnimationDrawable value) {
                        // A failed load or slicing gives null, which RxJava hands to onError
                        // instead; there the static fallback is shown, only when animation is not
                        // forced and an error icon is given.
                        if (value != null) {
                            // Cached before starting, so a later showGif for the same URL can
                            // reuse it while the drawable is still referenced.
                            animationCache.put(url, new WeakReference<>(value));
                            imageView.setImageDrawable(value);
                            value.start();
                        } else {
                            if (!alwaysShowAnimation && errorIcon > 0) {
                                ImageUtils.loadImage(context, imageUrl, imageView, width, height, errorIcon);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MJLogger.i("CategoryVideoAnimationPresenter", "loadBGif Exception ：  " + e.toString());
                        if (!alwaysShowAnimation && errorIcon > 0) {
                            ImageUtils.loadImage(context, imageUrl, imageView, width, height, errorIcon);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void showGif(final ImageView imageView, final String url, final String imageUrl, final int errorIcon, final int width, final int height, boolean showAnimation, final boolean alwaysShowAnimation, final int realHeight, final int realWidth) {
        AnimationDrawable animationDrawable = null;

        // A cache entry whose drawable was collected falls through to a fresh load, the same as a
        // URL never seen.
        if (!TextUtils.isEmpty(url) && animationCache.containsKey(url)) {
            WeakReference<AnimationDrawable> weakReference = animationCache.get(url);
            if (weakReference != null) {
                animationDrawable = weakReference.get();
            }
            if (animationDrawable != null) {
                imageView.setImageDrawable(animationDrawable);
                animationDrawable.start();
            } else {
                loadGif(imageView, url, imageUrl, errorIcon, width, height, showAnimation, alwaysShowAnimation, realHeight, realWidth);
            }
        } else {
            loadGif(imageView, url, imageUrl, errorIcon, width, height, showAnimation, alwaysShowAnimation, realHeight, realWidth);
        }
    }
}
