/*
 * Loads a blurred scene background into an image view and supplies the AQI share text and
 * share-image pipeline that concrete AQI presenters reuse. The blur URI is read once in the
 * constructor, and both the background loader and the share task do nothing useful when it is
 * null. ShareImageTask first captures the title bar and puts it ahead of the caller's row bitmaps.
 * It then stacks them into one bitmap in the background and writes that bitmap to disk twice.
 * Finally it reports success to the protected shareManager, if set, and to an optional finish
 * listener.
 */
package com.dradenix.mjweather.aqi.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.scene.ISceneAPI;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class BaseAqiPresenter<V extends IMJMvpView> extends BasePresenter<AqiApi, V> {
    protected static final String TAG = "BaseAqiPresenter";
    /**
     * Left null here; subclasses create it, and ShareImageTask notifies it only when it is
     * non-null.
     */
    protected MJThirdShareManager shareManager;
    /**
     * Fetched once at construction; if ISceneAPI is unavailable it stays null for this presenter's
     * lifetime.
     */
    private Uri blurUri;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the anonymous target
     * strongly until its callback runs.
     */
    private Target blurTarget;

    public BaseAqiPresenter(V iv) {
        super(iv);
        // The scene API may be absent at runtime, hence the null check before reading the blur
        // path.
        ISceneAPI iBlurAPI = APIManager.getLocal(ISceneAPI.class);
        if (iBlurAPI != null) {
            blurUri = iBlurAPI.getBlurPath();
        }
    }

    @Override
    protected AqiApi instanceApi() {
        return new AqiApi();
    }

    /***
     * @param imageView
     * get cached blur image
     */

    public void setBlurBackground(final ImageView imageView) {
        // Without a blur path there is nothing to load and the image view keeps whatever it
        // already shows.
        if (blurUri == null) {
            return;
        }
        Picasso.get()
                .load(blurUri)
                .into(blurTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imageView.setImageBitmap(bitmap);
                        Context context = getContext();
                        if (context != null && context instanceof Activity) {
                            Activity activity = (Activity) context;
                            // Once the blurred image covers the screen, the window background is
                            // removed so only the image shows; skipped when the context is not an
                            // Activity.
                            activity.getWindow().setBackgroundDrawable(null);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    // Shows a solid colour while loading; because onBitmapFailed does nothing,
                    // this placeholder stays if the load fails.
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        imageView.setImageDrawable(new ColorDrawable(0xff011834));
                    }
                });
    }

    /**
     * @param aqiLevel
     * get Aqi share image content
     */

    public static String getAqiMidShareTxt(int aqiLevel) {
        MJLogger.d("tl", "aqiLevel = " + aqiLevel);
        // Levels 1 to 7 map to aqi_share_text0 to text6, so level 4 returns aqi_share_text3; any
        // other value, such as 0 or 8, falls back to text0.
        if (aqiLevel == 1) {
            return Utils.getString(R.string.aqi_share_text0);
        }
        if (2 == aqiLevel) {
            return Utils.getString(R.string.aqi_share_text1);
        }
        if (3 == aqiLevel) {
            return Utils.getString(R.string.aqi_share_text2);
        }
        if (4 == aqiLevel) {
            return Utils.getString(R.string.aqi_share_text3);
        }
        if (5 == aqiLevel) {
            return Utils.getString(R.string.aqi_share_text4);
        }
        if (6 == aqiLevel) {
            return Utils.getString(R.string.aqi_share_text5);
        }
        if (7 == aqiLevel) {
            return Utils.getString(R.string.aqi_share_text6);
        }

        return Utils.getString(R.string.aqi_share_text0);
    }

    /**
     * Callers hand in the row bitmaps and two output paths, then call execute; the bitmaps list is
     * changed in place because the title image is inserted at index 0.
     */
    protected class ShareImageTask extends MJAsyncTask<Void, Void, Void> {

        Bitmap titleBitmap;
        List<ShareImageManager.BitmapCompose> bitmaps;
        MJTitleBar titleBar;
        OnImageDealFinish listener;
        List<MJViewControl> viewControls = new ArrayList<>();
        String imgPath, qrImgPath;

        public ShareImageTask(String imgPath, String qrImgPath, MJTitleBar titleBar, List<ShareImageManager.BitmapCompose> bitmaps) {
            super(ThreadPriority.REAL_TIME);
            this.imgPath = imgPath;
            this.titleBar = titleBar;
            this.bitmaps = bitmaps;
            this.qrImgPath = qrImgPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The back button and right-side layout are hidden only while the title bar is drawn
            // into its cache, so the captured header has no controls, and are shown again at the
            // end.
            titleBar.hideBackView();
            titleBar.hideRightLayout();
            // The old cache is destroyed first so getDrawingCache reflects the title bar's current
            // state.
            titleBar.destroyDrawingCache();
            titleBar.buildDrawingCache();
            titleBitmap = titleBar.getDrawingCache();
            int statusBarHeight = titleBar.getStatusBarHeight();
            if (statusBarHeight > 0) {
                // Crops the status-bar strip off the top: with a 1080×300 capture and a 60 px
                // status bar, the result is 1080×240 taken from y = 60.
                titleBitmap = Bitmap.createBitmap(titleBitmap, 0, statusBarHeight, titleBitmap.getWidth(), titleBitmap.getHeight() - statusBarHeight);
            }
            bitmaps.add(0, ShareImageManager.BitmapCompose.getInstance(titleBitmap));

            for (MJViewControl viewControl : viewControls) {
                viewControl.destroyShareBitmap();
            }
            titleBar.showBackView();
            titleBar.showRightLayout();
        }

        public void setListener(OnImageDealFinish listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Composes the title and row bitmaps into one image; when blurUri is null the method
            // returns here and no file is written.
            Bitmap shareBitmap = ShareImageManager.composeBitmap(bitmaps);
            if (blurUri == null) {
                return null;
            }
            //save qrcode
            ShareImageControl shareImageControl = new ShareImageControl(shareBitmap, R.color.black_60p, blurUri, false, imgPath);
            // Two controls share the composed bitmap: one writes to imgPath, the other to
            // qrImgPath and carries the custom QR drawable set just below.
            ShareImageControl shareImageControlQR = new ShareImageControl(shareBitmap, R.color.black_60p, blurUri, false, qrImgPath);

            shareImageControlQR.setCustomQrCode(R.drawable.aqi_wechat_qr_code);
            ShareImageManager.addQR2Share(getContext(), shareImageControl);
            ShareImageManager.addQR2Share(getContext(), shareImageControlQR);
            MJLogger.i(TAG, "截图成功 保存到 mImgPath " + imgPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // prepareSuccess is reported even if doInBackground returned early without saving an
            // image.
            if (shareManager != null) {
                shareManager.prepareSuccess(true);
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    public interface OnImageDealFinish {
        void onFinish();
    }
}
