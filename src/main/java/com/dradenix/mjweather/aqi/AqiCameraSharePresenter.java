/*
 * Runs the AQI camera share screen: it reads the photo path and AqiPreviewInfo from the hosting
 * activity's intent, scales the photo off the main thread, and has previewHelper draw the AQI
 * overlay on it. The result is shown through the callback and then handed to two follow-up tasks.
 * One writes a QR-stamped copy and stores the share config, and the other saves a JPEG copy to the
 * camera album. The album save is skipped in developer mode. shareContentConfig stays null until
 * the share-image task finishes, so getShareData may return null right after fillShareImage.
 * horizontal stays false until configViewByImageSize has run.
 */
package com.dradenix.mjweather.aqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;

import com.dradenix.api.APIManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.mjweather.aqi.entity.AqiPreviewInfo;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import moji.com.mjweather.R;

public class AqiCameraSharePresenter extends MJPresenter<AqiCameraSharePresenter.AqiCameraShareCallback> {
    MJThirdShareManager thirdShareManager;
    /**
     * Set only from ShareImageTask's completion callback; prepareShareImage checks it for null, so
     * the share image is built once per presenter.
     */
    ShareContentConfig shareContentConfig;
    AqiPreviewHelper previewHelper;
    /**
     * Only an image taller than it is wide counts as portrait; a square image is treated as
     * horizontal.
     */
    private boolean horizontal = false;
    private Activity activity;


    public AqiCameraSharePresenter(AqiCameraShareCallback mCallback, Activity activity) {
        super(mCallback);
        this.activity = activity;
        previewHelper = new AqiPreviewHelper(activity);
        thirdShareManager = new MJThirdShareManager(this.activity, null);
    }

    /**
     * The "PATH" and "INFO" extras written here are the keys that configViewByImageSize and
     * fillShareImage later read back from the activity's intent.
     */
    public static void gotoAqiCameraShareActivity(Activity activity, int requestCode, String mImgPath, AqiPreviewInfo info) {
        Intent intent = new Intent(activity, AqiCameraShareActivity.class);
        intent.putExtra("PATH", mImgPath);
        intent.putExtra("INFO", info);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns without work when a config already exists; a recycled bitmap cannot be encoded, so
     * that case shows the failure toast instead of starting the task.
     */
    private void prepareShareImage(Bitmap bitmap) {
        if (shareContentConfig == null) {
            if (bitmap.isRecycled()) {
                ToastTool.showToast("图片处理失败，请重试");
                return;
            }
            new ShareImageTask(new OnImageDealFinish() {
                @Override
                public void onFinish(String path) {
                    shareContentConfig = buildShareConfig(path);
                }
            }).execute(ThreadType.CPU_THREAD, bitmap);
        }
    }

    private ShareContentConfig buildShareConfig(String path) {
        String text = DeviceTool.getStringById(R.string.mojitalk);
        // Title and share URL are empty, the content is the mojitalk string, and only WX_FRIEND is
        // mapped to picture content.
        final ShareContentConfig config = new ShareContentConfig.Builder("", text) // title，content
                .shareUrl("")
                .localImagePath(path)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .build();
        return config;

    }

    private void saveImageToAlbum(Bitmap bitmap) {
        new MJAsyncTask<Bitmap, Void, Boolean>(ThreadPriority.BACKGROUND) {
            @Override
            protected Boolean doInBackground(Bitmap... bitmap) {
                try {
                    // The JPEG is first written at quality 100 to one fixed-name file that each
                    // call overwrites, then copied into the album.
                    String resultFile = FilePathUtil.getFilePathByName("camera_aqi_water.jpg");
                    File resultFileL = new File(resultFile);
                    FileOutputStream fos = new FileOutputStream(resultFileL);
                    //压缩位图
                    bitmap[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    // 存入相册
                    File saveFile = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera");
                    String destFileName = saveFile.getPath() + "/" + System.currentTimeMillis() + ".jpg";
                    saveFile.mkdirs();
                    File destFile = new File(destFileName);
                    // If createNewFile or copyFile returns false nothing is added to the album,
                    // but the task still reports true; it reports false only when an IOException
                    // is thrown.
                    if (destFile.createNewFile()) {
                        if (FileTool.copyFile(resultFileL, destFile)) {
                            //至此文件添加到DCIM文件夹中
                            ImageTool.insetData2Dcim(destFile);
                            MJLogger.d("====", "file save success " + destFile.getPath());
                        }
                    }
                } catch (IOException e) {
                    MJLogger.e("AqiCameraSharePresenter", e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    mCallback.saveImageToLocalSuccess();
                    MJLogger.d("AqiCameraSharePresenter", "onPostExecute: 保存到相册成功");
                } else {
                    mCallback.saveImageToLocalFail();
                    MJLogger.d("AqiCameraSharePresenter", "onPostExecute: 保存到相册失败 ");
                }
            }
        }.execute(ThreadType.IO_THREAD, bitmap);
    }

    public BitmapFactory.Options configViewByImageSize() {
        String imagePath = activity.getIntent().getStringExtra("PATH");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
        // pixels; for example 3000x4000 gives portrait, while 4000x3000 or 1000x1000 gives
        // horizontal.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outHeight > options.outWidth) {
            //竖图
            horizontal = false;
        } else {
            horizontal = true;
        }
        mCallback.configImageLayout(horizontal);
        return options;
    }


    /**
     * 分享
     */
    public void doShare(ShareFromType shareType, final ShareChannelType shareChannelType, ShareContentConfig config) {
        // The share is triggered before logging; QQ, WX_TIMELINE, WX_FRIEND and WB log click
        // values "1" to "4", and any other channel is shared without an event.
        thirdShareManager.doShare(shareType, shareChannelType, config, false);
        switch (shareChannelType) {
            case QQ: {
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_SHARE_CLICK, "1");
                break;
            }
            case WX_TIMELINE: {
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_SHARE_CLICK, "2");
                break;
            }
            case WX_FRIEND: {
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_SHARE_CLICK, "3");
                break;
            }
            case WB: {
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_SHARE_CLICK, "4");
                break;
            }
        }
    }

    /**
     * width and height are the target area; the photo is resized to each minus the layout padding,
     * e.g. 1080x1440 with padding 40 becomes 1040x1400.
     */
    public void fillShareImage(final int width, final int height) {
        new MJAsyncTask<Void, Void, Bitmap>(ThreadPriority.BACKGROUND) {
            @Override
            protected Bitmap doInBackground(Void... params) {
                AqiPreviewInfo info = (AqiPreviewInfo) activity.getIntent().getSerializableExtra("INFO");
                String imagePath = activity.getIntent().getStringExtra("PATH");
                int padding = (int) activity.getResources().getDimension(R.dimen.aqi_camera_share_layout_padding);
                Bitmap bitmap = null;
                try {
                    // Picasso's synchronous get() must not run on the main thread, which is why
                    // the load sits in doInBackground; NO_CACHE keeps this one-off bitmap out of
                    // the memory cache.
                    bitmap = Picasso.get().load(new File(imagePath))
                            .resize(width - padding, height - padding)
                            .config(Bitmap.Config.ARGB_8888)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .rotate(0)
                            .get();
                } catch (IOException e) {
                    MJLogger.e("AqiCameraSharePresenter", e);
                }
                // A failed load or a missing "INFO" extra yields null, which onPostExecute turns
                // into the failure toast.
                if (bitmap != null && info != null) {
                    // Ratio of bitmap width to screen width passed to draw, e.g. 1040 / 1080 ≈
                    // 0.963.
                    float resolution = (float) bitmap.getWidth() / DeviceTool.getScreenWidth();
                    MJLogger.i("AqiCameraSharePresenter", "resolution " + resolution);
                    return previewHelper.draw(bitmap, info, resolution);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // Loading is hidden and the size reported whatever the result, so the view never
                // stays in its loading state.
                mCallback.hideLoading();
                mCallback.updateImageSize(width, height);
                if (result != null) {
                    mCallback.setImageBitmap(result);
                    prepareShareImage(result);
                    ISettingAPI api = APIManager.getLocal(ISettingAPI.class);
                    // The album save is skipped only when the setting API exists and reports
                    // developer mode; a missing API still saves.
                    if (api == null || !api.isDevelopMod()) {
                        saveImageToAlbum(result);
                    }
                } else {
                    ToastTool.showToast("图片处理失败，请重试");
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mCallback.showLoading();
            }
        }.execute(ThreadType.IO_THREAD);
    }

    public ShareContentConfig getShareData() {
        return shareContentConfig;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * Writes a timestamped PNG under the app's "share" files directory via
     * ShareImageManager.addQR2Share and hands that path to the listener on the main thread.
     */
    private class ShareImageTask extends MJAsyncTask<Bitmap, Void, String> {
        OnImageDealFinish listener;

        public ShareImageTask(OnImageDealFinish listener) {
            super(ThreadPriority.REAL_TIME);
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            String imgpath = FileTool.getFilesDir(activity, "share").getAbsolutePath() + "/picture_aqi_camera_" + SystemClock.uptimeMillis() + ".png";
            ShareImageControl imageControl = new ShareImageControl(bitmaps[0],
                    R.color.black_60p, null, true, imgpath);
            ShareImageManager.addQR2Share(activity, imageControl);
            MJLogger.i("AqiCameraSharePresenter", "截图成功 保存到 mImgPath " + imgpath);
            return imgpath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onFinish(result);
            }
        }
    }

    public interface OnImageDealFinish {
        void onFinish(String imgPath);
    }

    /**
     * showLoading is called in fillShareImage's onPreExecute, and the other calls made here come
     * from configViewByImageSize or a task's onPostExecute.
     */
    public interface AqiCameraShareCallback extends ICallback {
        void updateImageSize(int width, int height);

        void setImageBitmap(Bitmap bitmap);

        int getImageWidth();

        int getImageHeight();

        void configImageLayout(boolean horizontalImg);

        void saveImageToLocalFail();

        void saveImageToLocalSuccess();

        void showLoading();

        void hideLoading();
    }
}
