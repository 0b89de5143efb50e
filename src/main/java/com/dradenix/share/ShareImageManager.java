/*
 * Turns share images into finished picture files, with bitmap helpers around that work. Most entry
 * points take a ShareImageControl and inflate a share layout. They put the control's bitmap into
 * it, often scale a QR strip to the bitmap's width, and snapshot the view with loadBitmapFromView.
 * FileTool.writeBitmap then writes the result at quality 100. If any layout step throws, the error
 * is logged and the plain source bitmap is written instead, so a file is still produced. Other
 * helpers open URI streams (packaged assets included), stack bitmaps vertically, and save a
 * downloaded image locally.
 */
package com.dradenix.share;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Holds only static helpers; TAG is the one field and labels every logged error.
 */
public class ShareImageManager {
    private static final String TAG = "ShareImageManager";

    public static InputStream getInputStreamFromUri(Uri uri) throws IOException {
        Context appContext = AppDelegate.getAppContext();
        String scheme = uri.getScheme();
        List<String> segments = uri.getPathSegments();
        if (ContentResolver.SCHEME_FILE.equals(scheme) && segments != null && segments.size() > 0) {
            String firstSegment = segments.get(0);
            if ("android_asset".equals(firstSegment)) {
                String realPath = uri.getPath().replaceFirst("/android_asset/", "");
                return appContext.getAssets().open(realPath);
            }
        }
        ContentResolver contentResolver = appContext.getContentResolver();
        return contentResolver.openInputStream(uri);
    }

    /**
     * Renders a view at its natural size. It wraps the view in a new FrameLayout and measures with
     * UNSPECIFIED specs, so children take the room they ask for. It then lays out at the origin
     * and draws into an ARGB_8888 bitmap of exactly the measured size. The view must not already
     * have a parent, because addView rejects such a child, and a measured size of zero makes
     * createBitmap throw.
     */
    public static Bitmap bitmapFromView(View view) {
        Context context = AppDelegate.getAppContext();
        FrameLayout parent = new FrameLayout(context);
        parent.addView(view);
        parent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(parent.getMeasuredWidth(), parent.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        parent.draw(canvas);
        return bitmap;
    }

    /**
     * Draws a view into an ARGB_8888 bitmap sized by getWidth/getHeight. With unmeasured false,
     * the view is first measured and laid out at exactly wms by hms pixels. With true, its current
     * layout is kept, so the caller must already have laid it out, as addQR2ShareMainWeather does.
     * Returns null for a null view. If allocation runs out of memory it returns a 1x1 RGB_565
     * placeholder, so callers still get a bitmap they can write.
     */
    public static Bitmap loadBitmapFromView(View view, int wms, int hms, boolean unmeasured) {
        if (view == null) {
            return null;
        }
        if (!unmeasured) {
            view.measure(View.MeasureSpec.makeMeasureSpec(wms, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(hms, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            MJLogger.e(TAG, error);
            return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Same steps as loadBitmapFromView, but allocates RGB_565. That format has no alpha channel
     * and uses two bytes per pixel instead of four, so transparent areas come out opaque.
     */
    public static Bitmap loadBitmapFromViewNoAlpha(View view, int wms, int hms, boolean unmeasured) {
        if (view == null) {
            return null;
        }
        if (!unmeasured) {
            view.measure(View.MeasureSpec.makeMeasureSpec(wms, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(hms, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError error) {
            MJLogger.e(TAG, error);
            return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Renders the control's bitmap inside layout id and writes it to filePath. The title is hidden
     * and the blur background is set to white. The capture is the bitmap's width by its height
     * plus 90 dp, which gives the layout below the image that extra room. Returns false without
     * writing when control is null or reports failed data. Otherwise it returns the result of
     * FileTool.writeBitmap, which writes the plain bitmap if inflation or rendering threw.
     */
    private static boolean addShareLayoutToFile(ShareImageControl control, @LayoutRes int id, String filePath) {
        if (control != null && !control.checkDataFailed()) {
            Context context = AppDelegate.getAppContext();
            Bitmap shareBitmap = control.shareBitmap();
            Bitmap outBitmap = shareBitmap;
            try {
                View shareTopView = View.inflate(context, id, null);
                ImageView shareImage = shareTopView.findViewById(R.id.share_image);
                TextView shareTitle = shareTopView.findViewById(R.id.share_title);
                ImageView backgroundBlur = shareTopView.findViewById(R.id.background_blur);

                // 隐藏标题
                shareTitle.setVisibility(View.GONE);
                backgroundBlur.setBackgroundResource(R.color.white);

                shareImage.setImageBitmap(shareBitmap);
                outBitmap = loadBitmapFromView(shareTopView, shareBitmap.getWidth(), shareBitmap.getHeight() + DeviceTool.dp2px(90.0F), false);

            } catch (Throwable err) {
                MJLogger.e(TAG, err);
            }
            return FileTool.writeBitmap(filePath, outBitmap, 100);

        }
        return false;
    }


    /**
     * 分享小程序二维码
     *
     * @param control  ShareControl
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean addMiniProgramCode2Share(ShareImageControl control, String filePath) {
        // Goes through addShareLayoutToFile, so the output goes to the caller's filePath, not to
        // the control's shareBitmapPath as in the QR variants.
        return addShareLayoutToFile(control, R.layout.share_layout_mini_program, filePath);
    }


    /**
     * 添加普通分享页的二维码
     *
     * @param control ShareControl
     * @return boolean
     */
    public static boolean addQR2Share(ShareImageControl control) {
        // Delegates to addShareLayoutQR with the standard share layout; the file is written to
        // control.shareBitmapPath().
        return addShareLayoutQR(control, R.layout.share_layout);
    }

    /**
     * Works like addShareLayoutQR with the standard layout, but leaves the blur background as the
     * layout defines it, so no weather image is fetched.
     */
    public static boolean addPhaseQR2Share(ShareImageControl control) {
        if (control == null || control.checkDataFailed()) {
            return false;
        }
        Context context = AppDelegate.getAppContext();
        Bitmap shareBitmap = control.shareBitmap();
        Bitmap outBitmap = shareBitmap;
        try {
            View shareTopView = View.inflate(context, R.layout.share_layout, null);
            RelativeLayout shareCommon = (RelativeLayout) shareTopView.findViewById(R.id.share_common);
            ImageView shareImage = shareTopView.findViewById(R.id.share_image);
            ImageView shareQR = shareTopView.findViewById(R.id.shareQR);
            TextView shareTitle = shareTopView.findViewById(R.id.share_title);
            shareTitle.setVisibility(View.GONE);

            // Order matters here: the dark QR drawable is set first, and a requested custom QR
            // image then overwrites it.
            if (control.isDark()) {
                shareQR.setImageResource(R.drawable.share_moji_info_dark);
            }
            if (control.useCustomQRCode()) {
                shareQR.setImageResource(control.customShareQRImage());//自定义二维码
            }

            // A value of -1 means no override; any other value is used as a background resource
            // id.
            if (control.backGroundColor() != -1) {
                shareTopView.setBackgroundResource(control.backGroundColor());
            }

            shareImage.setImageBitmap(shareBitmap);
            // Scales the QR strip from the design width to the real image width. For a 1080 px
            // bitmap and a share_image_width of 360 px the ratio is 3, so a 60 px share_qr_height
            // becomes a 180 px strip. The QR view itself is scaled by the same ratio.
            float ratio = shareBitmap.getWidth() / DeviceTool.getDeminVal(R.dimen.share_image_width);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareCommon.getLayoutParams();
            params.width = shareBitmap.getWidth();
            params.height = (int) (DeviceTool.getDeminVal(R.dimen.share_qr_height) * ratio);
            shareCommon.setLayoutParams(params);

            ViewGroup.LayoutParams shareQRlp = shareQR.getLayoutParams();
            shareQRlp.width = (int) (DeviceTool.getDeminVal(R.dimen.qr_width) * ratio);
            shareQRlp.height = (int) (DeviceTool.getDeminVal(R.dimen.qr_height) * ratio);
            shareQR.setLayoutParams(shareQRlp);

            // The capture height is the image plus the scaled strip, so the strip ends up below
            // the image in the output.
            outBitmap = loadBitmapFromView(shareTopView, shareBitmap.getWidth(),
                    shareBitmap.getHeight() + params.height, false);

        } catch (Throwable err) {
            MJLogger.e(TAG, err);
        }
        return FileTool.writeBitmap(control.shareBitmapPath(), outBitmap, 100);
    }


    /**
     * Shared renderer for the standard QR share. It hides the title, picks the QR image and
     * background, and fills the blur background from the control's weather URI. It then scales the
     * QR strip as addPhaseQR2Share does, captures the view and writes it to
     * imageControl.shareBitmapPath(). Returns false without writing for a null control or failed
     * data. Otherwise it returns the write result, and the plain bitmap is written if any step
     * threw.
     */
    private static boolean addShareLayoutQR(ShareImageControl imageControl, @LayoutRes int id) {
        if (imageControl != null && !imageControl.checkDataFailed()) {
            Context context = AppDelegate.getAppContext();
            Bitmap shareBitmap = imageControl.shareBitmap();
            Bitmap outBitmap = shareBitmap;
            try {
                View shareTopView = View.inflate(context, id, null);
                RelativeLayout shareCommon = (RelativeLayout) shareTopView.findViewById(R.id.share_common);
                ImageView shareImage = shareTopView.findViewById(R.id.share_image);
                ImageView shareQR = shareTopView.findViewById(R.id.shareQR);
                TextView shareTitle = shareTopView.findViewById(R.id.share_title);
                shareTitle.setVisibility(View.GONE);

                if (imageControl.isDark()) {
                    shareQR.setImageResource(R.drawable.share_moji_info_dark);
                }
                if (imageControl.useCustomQRCode()) {
                    shareQR.setImageResource(imageControl.customShareQRImage());//自定义二维码
                }

                if (imageControl.backGroundColor() != -1) {
                    shareTopView.setBackgroundResource(imageControl.backGroundColor());
                }

                ImageView backgroundBlur = shareTopView.findViewById(R.id.background_blur);
                Uri weatherUri = imageControl.weatherBitmap();
                Bitmap blurBitmap = null;
                if (weatherUri != null) {
                    // Picasso's get() loads synchronously and blocks the calling thread. An
                    // IOException here is caught below and leaves the plain bitmap as the output.
                    blurBitmap = Picasso.get().load(weatherUri).get();
                }
                // Fallback order: the loaded weather image, then plain white in dark mode, then
                // the bundled blur scene drawable.
                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    backgroundBlur.setImageBitmap(blurBitmap);
                } else if (imageControl.isDark()) {
                    backgroundBlur.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
                } else {
                    backgroundBlur.setBackgroundResource(R.drawable.fake_scene_preview_blur);
                }


                shareImage.setImageBitmap(shareBitmap);
                float ratio = shareBitmap.getWidth() / DeviceTool.getDeminVal(R.dimen.share_image_width);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareCommon.getLayoutParams();
                params.width = shareBitmap.getWidth();
                params.height = (int) (DeviceTool.getDeminVal(R.dimen.share_qr_height) * ratio);
                shareCommon.setLayoutParams(params);

                ViewGroup.LayoutParams shareQRlp = shareQR.getLayoutParams();
                shareQRlp.width = (int) (DeviceTool.getDeminVal(R.dimen.qr_width) * ratio);
                shareQRlp.height = (int) (DeviceTool.getDeminVal(R.dimen.qr_height) * ratio);
                shareQR.setLayoutParams(shareQRlp);

                outBitmap = loadBitmapFromView(shareTopView, shareBitmap.getWidth(),
                        shareBitmap.getHeight() + params.height, false);

            } catch (Throwable err) {
                MJLogger.e(TAG, err);
            }
            return FileTool.writeBitmap(imageControl.shareBitmapPath(), outBitmap, 100);

        }
        return false;
    }

    /**
     * 添加主页分享二维码
     *
     * @param control ShareControl
     * @return boolean
     */
    public static boolean addQRMainShare(ShareImageControl control) {
        // Unlike the other QR variants, the QR strip is not rescaled. The layout is measured
        // unconstrained to find its natural size, and that size is then passed to
        // loadBitmapFromView as exact specs.
        if (control == null || control.checkDataFailed()) {
            return false;
        }
        Context context = AppDelegate.getAppContext();
        Bitmap shareBitmap = control.shareBitmap();
        Bitmap outBitmap = shareBitmap;
        try {
            View shareTopView = View.inflate(context, R.layout.main_share_layout, null);
            ImageView shareImage = shareTopView.findViewById(R.id.share_image);
            ImageView shareQR = shareTopView.findViewById(R.id.shareQR);
            // A custom QR image takes precedence; the dark QR drawable is used only when there is
            // none.
            if (control.useCustomQRCode()) {
                shareQR.setImageResource(control.customShareQRImage());//自定义二维码
            } else if (control.isDark()) {
                shareQR.setImageResource(R.drawable.share_moji_info_dark);
            }
            if (control.backGroundColor() != -1) {
                shareTopView.setBackgroundResource(control.backGroundColor());
            }

            shareImage.setImageBitmap(shareBitmap);
            shareTopView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            outBitmap = loadBitmapFromView(shareTopView, shareTopView.getMeasuredWidth(),
                    shareTopView.getMeasuredHeight(), false);
        } catch (Throwable err) {
            MJLogger.e(TAG, err);
        }
        return FileTool.writeBitmap(control.shareBitmapPath(), outBitmap, 100);
    }


    /**
     * 添加主页天气分享二维码
     *
     * @param topBgBitmap     顶部图片
     * @param shareBitmap     分享图片
     * @param shareBitmapPath 分享图片保存路径
     * @param topBitmap       顶部背景图片
     * @param bottomBitmap    底部背景图片
     * @param thumbPath       不含二维码区域的预览图保存路径
     * @param isDark          是否使用浅色二维码
     * @param isDeleteBitmap  是否回收传入的图片
     */
    public static void addQR2ShareMainWeather(Bitmap topBgBitmap, Bitmap shareBitmap, String shareBitmapPath, Bitmap topBitmap, Bitmap bottomBitmap, String thumbPath, boolean isDark, boolean isDeleteBitmap) {
        // Returns silently, writing nothing, if either required bitmap is null or recycled or the
        // output path is empty. topBitmap, bottomBitmap and thumbPath are optional.
        if (topBgBitmap == null || topBgBitmap.isRecycled() || shareBitmap == null || shareBitmap.isRecycled() || TextUtils.isEmpty(shareBitmapPath)) {
            return;
        }

        Context context = AppDelegate.getAppContext();
        Bitmap outBitmap = shareBitmap;
        BitmapDrawable drawable;
        RelativeLayout shareCommon = null;
        try {
            View shareTopView = View.inflate(context, R.layout.share_layout_main, null);
            shareCommon = shareTopView.findViewById(R.id.share_common);
            ImageView shareQR = shareTopView.findViewById(R.id.shareQR);
            ImageView shareImageTop = shareTopView.findViewById(R.id.share_image_top);
            ImageView shareImage = shareTopView.findViewById(R.id.share_image);
            RelativeLayout rlBottom = shareTopView.findViewById(R.id.share_rl_bottom);
            RelativeLayout rlTop = shareTopView.findViewById(R.id.share_rl_top);

            shareImageTop.setImageBitmap(topBgBitmap);
            shareImage.setImageBitmap(shareBitmap);

            if (isDark) {
                shareQR.setImageResource(R.drawable.main_share_wechat_qr_light);
            }

            // The top area is sized to topBgBitmap's dimensions and given topBitmap as its
            // background, so that background is stretched to cover the top image.
            if (topBitmap != null && !topBitmap.isRecycled()) {
                RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
                topParams.width = topBgBitmap.getWidth();
                topParams.height = topBgBitmap.getHeight();
                rlTop.setLayoutParams(topParams);
                drawable = new BitmapDrawable(DeviceTool.getResources(), topBitmap);
                // setBackground exists from API 16; older versions need setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlTop.setBackground(drawable);
                } else {
                    rlTop.setBackgroundDrawable(drawable);
                }
            }
            float ratio = shareBitmap.getWidth() / DeviceTool.getDeminVal(R.dimen.share_image_width);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareCommon.getLayoutParams();
            params.width = shareBitmap.getWidth();
            params.height = (int) (DeviceTool.getDeminVal(R.dimen.share_qr_height) * ratio);
            shareCommon.setLayoutParams(params);

            ViewGroup.LayoutParams shareQRlp = shareQR.getLayoutParams();
            shareQRlp.width = (int) (DeviceTool.getDeminVal(R.dimen.qr_width) * ratio);
            shareQRlp.height = (int) (DeviceTool.getDeminVal(R.dimen.qr_height) * ratio);
            shareQR.setLayoutParams(shareQRlp);

            int targetWidth = shareBitmap.getWidth();
            // The total height stacks the top image, the share image and the scaled QR strip. For
            // example, 400 + 1200 + 180 = 1780 px for a 1080 px wide share image with ratio 3. The
            // view is measured and laid out here at exactly that size because the capture below
            // runs with unmeasured true.
            int targetHeight = topBgBitmap.getHeight() + shareBitmap.getHeight() + params.height;
            shareTopView.measure(View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.EXACTLY)
                    , View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY));
            shareTopView.layout(0, 0, shareTopView.getMeasuredWidth(), shareTopView.getMeasuredHeight());

            // The bottom background is attached after layout. Running out of memory here only
            // drops it, and rendering continues without it.
            if (bottomBitmap != null) {
                try {
                    drawable = new BitmapDrawable(DeviceTool.getResources(), bottomBitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rlBottom.setBackground(drawable);
                    } else {
                        rlBottom.setBackgroundDrawable(drawable);
                    }
                } catch (OutOfMemoryError err) {
                    MJLogger.e(TAG, err);
                    System.gc();
                }
            }

            // Passing true keeps the layout done above instead of measuring again.
            outBitmap = loadBitmapFromView(shareTopView, targetWidth, targetHeight, true);
        } catch (Throwable err) {
            MJLogger.e(TAG, err);
        } finally {
            // Recycling happens before outBitmap is cropped and written. If rendering failed,
            // outBitmap is still shareBitmap, so shareBitmap is then recycled only after writing.
            if (isDeleteBitmap) {
                topBgBitmap.recycle();
                if (outBitmap != shareBitmap) {
                    shareBitmap.recycle();
                }
            }
        }

        // The thumbnail cuts shareCommon's laid-out height off the bottom of outBitmap, which
        // leaves the picture area without the QR strip.
        if (shareCommon != null && !TextUtils.isEmpty(thumbPath)) {
            Bitmap thumbBitmap = Bitmap.createBitmap(outBitmap, 0, 0, outBitmap.getWidth(), outBitmap.getHeight() - shareCommon.getHeight());
            BitmapTool.saveBitmap(thumbBitmap, thumbPath);
        }
        // The write result is not checked, and the method reports nothing to the caller.
        FileTool.writeBitmap(shareBitmapPath, outBitmap, 100);
        if (isDeleteBitmap && outBitmap == shareBitmap) {
            shareBitmap.recycle();
        }
    }


    /**
     * 合成纵向多个Bitmap到一个Bitmap
     *
     * @param bitmaps bitmap列表
     * @return 拼接好的bitmap
     */
    public static Bitmap composeBitmap(List<BitmapCompose> bitmaps) {
        // Stacks entries without a rect top to bottom and pastes rect entries over them. The first
        // pass takes the widest entry (bitmap width, or rect width for rect entries). It sums the
        // heights of entries without a rect, plus their spacings; rect entries add no height. Null
        // or recycled entries are skipped in both passes, and an empty list or one with no usable
        // entry returns null.
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // 取多个图片中的最大宽，多个图片的高相加，得到总高
            int width = Integer.MIN_VALUE;
            int height = 0;
            for (BitmapCompose compose : bitmaps) {
                if (compose == null || compose.bitmap == null || compose.bitmap.isRecycled()) {
                    continue;
                }
                if (compose.rect == null) {
                    if (width < compose.bitmap.getWidth()) {
                        width = compose.bitmap.getWidth();
                    }
                } else {
                    if (width < (compose.rect.right - compose.rect.left)) {
                        width = compose.rect.right - compose.rect.left;
                    }
                }
                if (compose.rect == null) {
                    height += compose.topSpacing + compose.bitmap.getHeight() + compose.BottomSpacing;
                }
            }
            // Caps the output width at 720 px, scaling the height and every later coordinate by
            // the same factor. For widths 1080 and 900 with a total height of 1030, the scale is
            // 720/1080 ≈ 0.667, giving width 720 and height (int)(1030 × 0.667) = 686.
            float scale = 1.0F;
            if (width > 720) {
                scale = 720 / (float) width;
                width = 720;
                height = (int) (height * scale);
            }

            // This check also covers the case where every entry was skipped and width is still
            // Integer.MIN_VALUE.
            if (height <= 0 || width <= 0) {
                return null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 拼接图形
            int offsetHeight = 0;
            int pasteOffset = 0;
            Canvas canvas = new Canvas(bitmap);
            Rect rect = new Rect();
            // 从上到下，依次开始拼接
            for (BitmapCompose compose : bitmaps) {
                if (compose == null || compose.bitmap == null || compose.bitmap.isRecycled()) {
                    continue;
                }
                // A stacked entry is drawn left-aligned, scaled into place below the previous
                // entry's bottom spacing. Its bitmap is recycled right after drawing, so callers
                // must not reuse it. Rect entries are not recycled.
                if (compose.rect == null) {
                    rect.top = (int) (compose.topSpacing * scale) + offsetHeight;
                    rect.left = 0;
                    rect.right = (int) (compose.bitmap.getWidth() * scale);
                    rect.bottom = rect.top + (int) (compose.bitmap.getHeight() * scale);
                    canvas.drawBitmap(compose.bitmap, null, rect, null);
                    // 带rect的图片贴在上一张整图的起始位置
                    pasteOffset = offsetHeight;
                    offsetHeight = rect.bottom + (int) (compose.BottomSpacing * scale);
                    compose.bitmap.recycle();
                } else {
                    // Rect coordinates are scaled and shifted by pasteOffset, which is where the
                    // latest stacked entry's slot starts, before its top spacing. A rect entry
                    // that comes before any stacked entry is placed relative to the top of the
                    // output.
                    rect.left = (int) (compose.rect.left * scale);
                    rect.top = (int) (compose.rect.top * scale) + pasteOffset;
                    rect.right = (int) (compose.rect.right * scale);
                    rect.bottom = (int) (compose.rect.bottom * scale) + pasteOffset;
                    canvas.drawBitmap(compose.bitmap, null, rect, null);
                }
            }
        } catch (Throwable e) {
            MJLogger.e(TAG, e);
        }

        // A Throwable after allocation is logged, and the partly drawn bitmap is still returned.
        return bitmap;
    }

    /**
     * Renders the same way as addQR2Share(control): the standard share layout, written to
     * control.shareBitmapPath().
     */
    public static boolean addQR2Share(Context context, ShareImageControl control) {
        return addShareLayoutQR(control, R.layout.share_layout);
    }

    /**
     * Downloads netImageUrl synchronously with Picasso and saves it as MJNetImage.png in the app's
     * share files directory, replacing any earlier file there. If the content asks for a QR code,
     * the image goes through the QR share renderer with a control built around the bitmap and
     * outFile; otherwise it is written as is. Returns an empty string on a download or write
     * failure. Only IOException is caught.
     */
    public static String getNetImage2Local(String netImageUrl, ShareRealContent shareRealContent) {
        String outFile = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath()
                + File.separator + "MJNetImage.png";
        try {
            Bitmap mainBitmap = Picasso.get().load(netImageUrl).get();
            if (mainBitmap != null) {
                boolean written;
                if (shareRealContent != null && shareRealContent.mNeedAddQRCode) {
                    written = addQR2Share(AppDelegate.getAppContext(), new ShareImageControl(mainBitmap, -1, null, true, outFile));
                } else {
                    written = FileTool.writeBitmap(outFile, mainBitmap, 100);
                }
                // The path is returned only if writing the file succeeded.
                if (written) {
                    return outFile;
                }
            }
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
        return "";
    }

    /**
     * One entry for composeBitmap. With rect null, the bitmap becomes its own row, padded by
     * topSpacing above and BottomSpacing below, in pixels before the width cap is applied. With a
     * rect, the bitmap is drawn scaled into that rect over the latest row, and both spacings are
     * zero. Instances come only from the getInstance factories.
     */
    public static class BitmapCompose {
        public Bitmap bitmap;
        //图片上扩展
        public int topSpacing;
        //图片下扩展
        public int BottomSpacing;
        public Rect rect;

        private BitmapCompose(Bitmap bitmap, int top, int bottom) {
            this.bitmap = bitmap;
            this.topSpacing = top;
            this.BottomSpacing = bottom;
        }

        private BitmapCompose(Bitmap bitmap, Rect rect) {
            this.bitmap = bitmap;
            this.topSpacing = 0;
            this.BottomSpacing = 0;
            this.rect = rect;
        }

        public static BitmapCompose getInstance(Bitmap bitmap, int top, int bottom) {
            return new BitmapCompose(bitmap, top, bottom);
        }

        public static BitmapCompose getInstance(Bitmap bitmap) {
            return new BitmapCompose(bitmap, 0, 0);
        }

        public static BitmapCompose getInstance(Bitmap bitmap, Rect rect) {
            return new BitmapCompose(bitmap, rect);
        }
    }
}
