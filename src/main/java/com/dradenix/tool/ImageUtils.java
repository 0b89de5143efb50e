/*
 * Provides Android image helpers built on Picasso: loading URLs, Uris and files into ImageViews or
 * Targets, a rounded-corner transformation, watermark drawing onto bitmap copies, saving
 * downloaded images to the app image directory and the system media store, and conversions between
 * paths, Uris, file descriptors and EXIF readers. Each save starts on the caller's thread, which
 * creates the target file and binds a Handler. It then downloads and writes on a pool thread and
 * posts the toast and callback back to the caller's thread. The watermark methods draw onto a new
 * RGB_565 bitmap and recycle the bitmaps they scale or decode, with zoomImage as the shared
 * scaler. A single lazily created Random feeds both random placeholder pickers.
 */
package com.dradenix.tool;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * All members are static; the class holds no state apart from the shared Random and the public
 * constants.
 */
public class ImageUtils {

    /**
     * Created on first use by getDefaultDrawableRes or getRoundDefaultDrawableRes and then shared
     * by both.
     */
    private static Random random;
    /**
     * Position codes taken by addWaterMark; they are plain static ints, not final, so callers
     * compare by value.
     */
    public static int POSITION_TOP_LEFT = 1;
    public static int POSITION_TOP_RIGHT = 2;
    public static int POSITION_BOTTOM_LEFT = 3;
    public static int POSITION_BOTTOM_RIGHT = 4;

    /**
     * Matched with contains, not startsWith, by isContentScheme(String) and isFileScheme, and
     * prepended by getUriByPath and getSchemeImagePath.
     */
    public static final String CONTENT_PREFIX = "content://";
    public static final String FILE_PREFIX = "file://";


    /**
     * Picasso transformation that clips an image to a rounded rectangle, leaving the cut corners
     * transparent.
     */
    public static class RoundCornerTransform implements Transformation {

        /**
         * Corner radius in output pixels, used for both the x and y radius of the rounded
         * rectangle.
         */
        private int radius = 16;

        public RoundCornerTransform() {
        }

        public RoundCornerTransform(int radius) {
            this.radius = radius;
        }

        /**
         * Builds a same-sized ARGB_8888 bitmap so the corners can hold transparency even when
         * Picasso decoded the source as RGB_565. For a 200x100 source and radius 16, each corner
         * is trimmed by a 16-pixel arc. The source is recycled because a Picasso transformation
         * that returns a new bitmap must release its input.
         */
        @Override
        public Bitmap transform(Bitmap source) {
            // 图片宽高
            int widthLight = source.getWidth();
            int heightLight = source.getHeight();
            // 创建画布
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paintColor = new Paint();
            paintColor.setFlags(Paint.ANTI_ALIAS_FLAG);

            RectF rectF = new RectF(new Rect(0, 0, widthLight, heightLight));

            // Paints the opaque rounded-rectangle mask first; the default Paint colour is opaque
            // black, so only the mask shape has alpha.
            canvas.drawRoundRect(rectF, radius, radius, paintColor);

            Paint paintImage = new Paint();
            // SRC_ATOP keeps the source pixels only where the mask already has alpha, so the image
            // takes the mask's rounded outline.
            paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(source, 0, 0, paintImage);

            source.recycle();

            return output;
        }

        /**
         * Picasso adds this key to its cache key, so a transformed result is stored separately
         * from the untransformed image.
         */
        @Override
        public String key() {
            return "roundcorner";
        }
    }


    public static final String SAVE_IAMGE_TO_CAMERA = "/DCIM/Camera";

    /**
     * 加水印
     *
     * @param src 原始图片
     * @param logo logo图片
     * @param position 加水印区域
     */
    public static Bitmap addWaterMark(Bitmap src, Bitmap logo, int position, String waterMarkStr) {
        if (null == src) {
            return null;
        }

        int logoSpace = src.getWidth() / 60;

        // Each of the four position codes leads to addWaterMarkV3 with the same source and text,
        // so the drawn layout does not depend on position.
        if (position == POSITION_TOP_LEFT) {
            return addWaterMarkV3(src, waterMarkStr);
        } else if (position == POSITION_TOP_RIGHT) {
            return addWaterMarkV3(src, waterMarkStr);
        } else if (position == POSITION_BOTTOM_LEFT) {
            return addWaterMarkV3(src, waterMarkStr);
        } else if (position == POSITION_BOTTOM_RIGHT) {
            return addWaterMarkV3(src, waterMarkStr);
        }

        // Any value other than the four position codes returns null and draws nothing.
        return null;
    }

    /**
     * Draws a scaled logo followed by the text at the bottom-right of an RGB_565 copy of src. It
     * returns null when src or the text is null, when allocation runs out of memory, or when the
     * scaled logo is recycled. Both the caller's logo and its scaled copy are recycled before
     * returning, but src is not.
     */
    public static Bitmap addWaterMarkV1(Bitmap src, Bitmap logo, String waterMarkStr) {

        if (null == src) {
            return null;
        }
        if (null == waterMarkStr) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        // Spacings are fractions of the source width; for a 1400-pixel-wide image, bottomSpace is
        // 20, rightSpace is 56 and logoSpace is 17.
        int bottomSpace = src.getWidth() / 70;
        int rightSpace = src.getWidth() / 25;
        int logoSpace = width / 80;

        Bitmap newb = null;
        try {
            // RGB_565 has no alpha channel, so any transparency in src becomes opaque in the
            // result.
            newb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            return null;
        }

        if (newb == null) {
            return null;
        }

        Canvas cv = new Canvas(newb);

        // draw src into
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

        // draw watermark into
        Paint textPaint = new Paint();
        // set color
        textPaint.setColor(Color.WHITE);
        // set shadow
        textPaint.setShadowLayer(1F, 0F, 1F, DeviceTool.getColorById(R.color.black_50p));
        // set text size
        textPaint.setTextSize(width / 50);

        float waterMarkWidth = textPaint.measureText(waterMarkStr);

        double newLogoWidth = (double) width / 30;
        // Keeps the logo's aspect ratio: a 200x100 logo on a 1200-pixel-wide image becomes 40x20.
        double newLogoHeight = (newLogoWidth / logo.getWidth()) * logo.getHeight();

        // zoomImage recycles logo unless logo already has the new size and is returned itself.
        Bitmap scaledLogo = zoomImage(logo, newLogoWidth, newLogoHeight);

        // Drawing a recycled bitmap on a Canvas throws, so the method stops here instead.
        if (scaledLogo.isRecycled()) {
            return null;
        }

        int currentWidth = width;
        int currentHeight = bottomSpace;

        float textOrLogoWidh = currentWidth - scaledLogo.getWidth() - waterMarkWidth;
        if ((float) currentWidth >= textOrLogoWidh - rightSpace) {

            // Moves the logo left so that logo, gap, text and right margin fill the space up to
            // the right edge; with width 1400, a 46-pixel logo and 300-pixel text, the logo starts
            // at x = 1400 - 46 - 300 - 17 - 56 = 981.
            currentWidth = (int) (currentWidth - scaledLogo.getWidth() - waterMarkWidth - logoSpace - rightSpace);

        }

        if (currentHeight >= height - bottomSpace) {
            currentHeight = height - scaledLogo.getHeight() - bottomSpace;
        }

        cv.drawBitmap(scaledLogo, currentWidth, currentHeight, null);

        // draw text
        cv.drawText(waterMarkStr, currentWidth + scaledLogo.getWidth() + logoSpace,
                currentHeight + scaledLogo.getHeight() * 4 / 5, textPaint);
        // save all clip
        cv.save();// 保存

        // store
        cv.restore();

        logo.recycle();
        scaledLogo.recycle();

        return newb;
    }

    /**
     * Rescales bgimage to the requested size with a Matrix and bilinear filtering, recycling the
     * input when a new bitmap is produced. For a 200x100 image scaled to 50x25 both factors are
     * 0.25. Callers must not use bgimage afterwards unless the same object is returned.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // When the scale is 1:1, createBitmap may return the same object. In that case bgimage is
        // the result and is not recycled.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        if (bitmap != bgimage) {
            bgimage.recycle();
        }
        return bitmap;
    }

    /**
     * Draws the logo, the text under it and a scaled address image below both near the top-right
     * of an RGB_565 copy of src. It has the same null and out-of-memory returns as addWaterMarkV1.
     * It recycles the caller's logo and both scaled images, but not src; position and noMarkIndex
     * do not change the layout.
     */
    public static Bitmap addWaterMarkV2(Bitmap src, Bitmap logo, int position, int noMarkIndex, String waterMarkStr) {

        if (null == src) {
            return null;
        }
        if (null == waterMarkStr) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建一个新的和src长度宽度一样的位图

        Bitmap newb = null;

        try {
            newb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            if (newb == null) {
                return null;
            }
        } catch (OutOfMemoryError e) {
            return null;
        }

        Canvas cv = new Canvas(newb);

        // draw src into
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

        // draw watermark into
        Paint textPaint = new Paint();
        // set color
        textPaint.setColor(Color.WHITE);
        // set shadow
        textPaint.setShadowLayer(1F, 0F, 1F, DeviceTool.getColorById(R.color.black_50p));
        // set text size
        textPaint.setTextSize(width / 30);

        // setFlags replaces the whole flag set, so antialiasing is turned on again on the next
        // line, after this call.
        textPaint.setFlags(32);

        textPaint.setAntiAlias(true);

        // Determine the length of the watermark NO.x
        float waterMarkXWidth = textPaint.measureText(waterMarkStr);

        // width / 15 is integer division before widening to float; a 1000-pixel width gives 66,
        // not 66.67. This value is also the logo's side length.
        float waterMarkX_Height = width / 15;

        double newLogoWidth = waterMarkX_Height;
        double newLogoHeight = waterMarkX_Height;

        // The address image is scaled to a square one fifth of the image width, 216 pixels for a
        // 1080-pixel width.
        double newAddressMojiWidth = width / 5;
        double newAddressMojiHeight = newAddressMojiWidth;

        Bitmap scaledLogo = zoomImage(logo, newLogoWidth, newLogoHeight);
        Bitmap addressMoji = DeviceTool.getBitmapById(R.drawable.water_mark_address);
        addressMoji = zoomImage(addressMoji, newAddressMojiWidth, newAddressMojiHeight);

        // Either scaled image being already recycled would make drawBitmap throw, so the method
        // returns null first.
        if (scaledLogo.isRecycled() || addressMoji.isRecycled()) {
            return null;
        }

        float waterMarkX_Y = 0;
        float logo_X_Y = 0;
        float addressMoji_X_Y = 0;

        // All horizontal and vertical offsets below are derived from the image width, so the
        // layout scales with width and ignores height.
        float baseLineX = (float) width;

        // right margin of the watermark
        float waterMarkHeight = baseLineX / 10;
        // vertical offsets of the text and the address image below the logo
        float waterMarkY = 26;
        float addressY = 47;

        // Set the watermark position
        if (waterMarkXWidth > addressMoji.getWidth()) {
            waterMarkX_Y = baseLineX - waterMarkXWidth - waterMarkHeight;

            float tempWaterMarkX_Y = baseLineX - waterMarkXWidth / 2 - waterMarkHeight;
            logo_X_Y = tempWaterMarkX_Y - scaledLogo.getWidth() / 2.0F;

            addressMoji_X_Y = tempWaterMarkX_Y - addressMoji.getWidth() / 2.0F;
        } else {

            waterMarkX_Y = baseLineX - addressMoji.getWidth() / 2.0F - waterMarkHeight - waterMarkXWidth / 2;
            logo_X_Y = baseLineX - addressMoji.getWidth() / 2.0F - waterMarkHeight - scaledLogo.getWidth() / 2.0F;

            addressMoji_X_Y = baseLineX - addressMoji.getWidth() - waterMarkHeight;

        }

        // set win_logo into
        cv.drawBitmap(scaledLogo, logo_X_Y, baseLineX / 17, null);
        // draw text
        cv.drawText(waterMarkStr, waterMarkX_Y, baseLineX / 17 + waterMarkX_Height + waterMarkY, textPaint);

        // draw address_logo into
        cv.drawBitmap(addressMoji, addressMoji_X_Y, baseLineX / 17 + waterMarkX_Height + addressY, null);

        // save all clip
        cv.save();// 保存

        // store
        cv.restore();

        // recycle bitmap
        logo.recycle();
        scaledLogo.recycle();
        addressMoji.recycle();

        return newb;

    }

    /**
     * Draws a framed text label near the top-right of an RGB_565 copy of src, with an icon to its
     * left and a fixed caption beneath the icon. It returns null when src or the text is null,
     * allocation runs out of memory, or a decoded bitmap is recycled. The icon and frame bitmaps
     * it decodes are recycled at the end, but src is not.
     */
    public static Bitmap addWaterMarkV3(Bitmap src, String waterMarkStr) {

        if (null == src) {
            return null;
        }
        if (null == waterMarkStr) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建一个新的和src长度宽度一样的位图

        Bitmap newb = null;

        try {
            newb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            if (newb == null) {
                return null;
            }
        } catch (OutOfMemoryError e) {
            return null;
        }

        Canvas cv = new Canvas(newb);

        // draw src into
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

        // draw watermark into
        Paint textPaint = new Paint();
        // set color
        textPaint.setColor(Color.WHITE);
        // set shadow
        textPaint.setShadowLayer(1F, 0F, 1F, DeviceTool.getColorById(R.color.black_50p));
        // set text size
        textPaint.setTextSize(width / 30);

        textPaint.setFlags(32);

        textPaint.setAntiAlias(true);

        // Determine the length of the watermark NO.x
        float waterMarkXWidth = textPaint.measureText(waterMarkStr);

        // Integer division sets both the icon side and the frame height; a 1080-pixel width gives
        // 72.
        float waterMarkX_Height = width / 15;

        // The frame is the text width plus 20dp of padding, but never narrower than 58dp, so short
        // labels still get a full-sized frame.
        float waterMarkFixWidth = Math.max(DeviceTool.dp2px(20) + waterMarkXWidth, DeviceTool.dp2px(58));

        double newLogoWidth = waterMarkX_Height;
        double newLogoHeight = waterMarkX_Height;

        Bitmap waterMarkMojiIco = DeviceTool.getBitmapById(R.drawable.water_mark_moji_logo_v3);

        waterMarkMojiIco = zoomImage(waterMarkMojiIco, newLogoWidth, newLogoHeight);

        Bitmap bitmap = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(),
                R.drawable.water_mark_frame);
        // The frame resource is drawn as a nine-patch so it stretches to the computed frame width
        // without distorting its borders.
        NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);

        if (waterMarkMojiIco.isRecycled() || bitmap.isRecycled()) {
            return null;
        }

        float waterMarkX_Y = 0;
        float logo_X_Y = 0;

        float baseLineX = (float) width;

        // The frame's right edge sits 10dp in from the image's right edge, and the icon occupies
        // the icon-sized square just left of the frame.
        waterMarkX_Y = baseLineX - waterMarkFixWidth - DeviceTool.dp2px(10);
        logo_X_Y = waterMarkX_Y - waterMarkX_Height;

        // set win_logo into
        cv.drawBitmap(waterMarkMojiIco, logo_X_Y, baseLineX / 38, null);

        // The frame spans from the label start over waterMarkFixWidth and is as tall as the icon;
        // the top offset width / 38 is about 28.4 pixels at a 1080-pixel width.
        patch.draw(cv, new RectF(waterMarkX_Y, baseLineX / 38, waterMarkX_Y + waterMarkFixWidth, baseLineX / 38
                + waterMarkX_Height));
        // draw text inside the frame
        cv.drawText(waterMarkStr, waterMarkX_Y + (waterMarkFixWidth - waterMarkXWidth) / 2
                        - DeviceTool.dp2px(3),
                (baseLineX / 38) + ((waterMarkX_Height + textPaint.getTextSize()) / 2) - DeviceTool.dp2px(2),
                textPaint);

        // The caption uses a smaller size, width / 40, and its baseline is one text height below
        // the icon's bottom edge.
        textPaint.setTextSize(width / 40);

        cv.drawText("moji·scenery", logo_X_Y + DeviceTool.dp2px(3),
                (baseLineX / 38) + waterMarkX_Height + textPaint.getTextSize(), textPaint);

        // save all clip
        cv.save();// 保存

        // store
        cv.restore();

        // recycle bitmap
        waterMarkMojiIco.recycle();
        bitmap.recycle();

        return newb;

    }

    /**
     * 添加到系统图库
     */
    private static void insertFileIntoMediaStore(File file) {
        // Registers an already written JPEG file with the media store by its absolute path. The
        // pre-Q branch of both save methods uses it; failures are only logged.
        try {
            ContentValues values = new ContentValues(6);
            values.put(MediaStore.Images.Media.TITLE, file.getName());
            // The display name is the current time in milliseconds rather than the file name used
            // for the title.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.SIZE, file.length());
            ContentResolver cr = AppDelegate.getAppContext().getContentResolver();
            cr.insert(Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            MJLogger.e("chuan", e.toString());
        }

    }


    /**
     * Handler with no overrides; its no-argument constructor binds it to the Looper of the
     * creating thread, which must therefore have one.
     */
    private static class MyHander extends Handler {

    }

    /**
     * 保存本地图片
     *
     * @param url
     */
    public static void saveBitmapToLocal(String url) {
        // Saves without a completion callback.
        saveBitmapToLocal(url, null);
    }

    /**
     * 保存本地图片
     *
     * @param url
     */
    public static void saveBitmapToLocalAddWaterMark(final String url, @DrawableRes int logoResId, int position,
                                                     String text, final Runnable callback) {
        // Decodes the logo resource into a bitmap and passes it to the bitmap overload.
        saveBitmapToLocalAddWaterMark(url, DeviceTool.getBitmapById(logoResId), position, text, callback);
    }

    /**
     * 保存本地图片
     *
     * @param url
     */
    public static void saveBitmapToLocal(final String url, final Runnable callback) {

        // An empty or null URL returns immediately, with no toast and no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Created on the calling thread so that results posted from the pool thread run back on
        // this thread.
        final Handler handler = new MyHander();

        File imageDir = new File(FilePathUtil.getImageDir());
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // The file is named by the current time in milliseconds with a .jpg extension and is
        // created up front, so a failure here is reported on the calling thread before any
        // download starts.
        final File imageFile = new File(imageDir.getPath() + "/" + System.currentTimeMillis()
                + ".jpg");
        try {
            imageFile.createNewFile();
        } catch (IOException e1) {
            MJLogger.e("ImageUtils", e1);
            ToastTool.showToast(R.string.pic_save_failed);
            return;
        }
        MJPools.executeWithMJThreadPool(new Runnable() {

            // Picasso's get() loads synchronously and must not run on the main thread, which is
            // why the download, write and media-store registration happen on the pool thread.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void run() {

                try {
                    Bitmap bitmap = Picasso.get().load(url).get();
                    FileTool.writeBitmap(imageFile, bitmap, 100);
                    // When DeviceTool.isSDKHigQ() is true, the bitmap is written into a new
                    // media-store entry; otherwise the saved file is registered by its path.
                    if (DeviceTool.isSDKHigQ()) {
                        insertImg2MediaStore(imageFile, bitmap);
                    } else {
                        insertFileIntoMediaStore(imageFile);
                    }
                    // The callback runs after the toast on both success and failure, so callers
                    // can rely on it once per started save.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showToast(R.string.pic_save_successed);
                            if (null != callback) {
                                callback.run();
                            }
                        }
                    });
                } catch (Exception e) {
                    MJLogger.e("ImageUtils", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showToast(R.string.pic_save_failed);
                            if (null != callback) {
                                callback.run();
                            }
                        }
                    });
                }

            }

        });

    }

    /**
     * 保存本地图片
     *
     * @param url
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void saveBitmapToLocalAddWaterMark(final String url, final Bitmap watermark, final int position,
                                                     final String text, final Runnable callback) {

        // Same flow as saveBitmapToLocal, but the downloaded image passes through addWaterMark
        // before being written, and the file uses a .jpeg extension.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final Handler handler = new MyHander();

        File imageDir = new File(FilePathUtil.getImageDir());
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        String imageFileName = System.currentTimeMillis() + ".jpeg";
        final File imageFile = new File(imageDir, imageFileName);
        try {
            imageFile.createNewFile();
        } catch (IOException e1) {
            MJLogger.e("ImageUtils", e1);
            ToastTool.showToast(R.string.pic_save_failed);
            return;
        }
        MJPools.executeWithMJThreadPool(new Runnable() {

            @Override
            public void run() {

                // Declared outside the try so the finally block can recycle the watermarked copy
                // on success and on failure; the downloaded source is not recycled here.
                Bitmap bitmap = null;
                try {
                    Bitmap src = Picasso.get().load(url).get();
                    bitmap = addWaterMark(src, watermark, position, text);
                    FileTool.writeBitmap(imageFile, bitmap, 100);
                    if (DeviceTool.isSDKHigQ()) {
                        insertImg2MediaStore(imageFile, bitmap);
                    } else {
                        insertFileIntoMediaStore(imageFile);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showToast(R.string.pic_save_successed);
                            if (null != callback) {
                                callback.run();
                            }
                        }
                    });
                } catch (Throwable e) {
                    MJLogger.e("ImageUtils", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showToast(R.string.pic_save_failed);
                            if (null != callback) {
                                callback.run();
                            }
                        }
                    });
                } finally {
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                }

            }

        });

    }

    /**
     * 插入图片到媒体库
     *
     * @param image
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void insertImg2MediaStore(File image, Bitmap bitmap) {
        // Inserts a pending media-store entry, writes the bitmap into it as JPEG at quality 100,
        // and then clears the pending flag. Title, date taken and size come from the file already
        // saved, but the content is re-encoded from the bitmap. A null insert result or descriptor
        // ends the method early, and exceptions are only logged.
        FileOutputStream os = null;
        try {

            ContentValues values = new ContentValues();
            values.put(Media.TITLE, image.getName());
            values.put(Media.DISPLAY_NAME, System.currentTimeMillis());
            values.put(Media.DATE_TAKEN, image.lastModified());
            values.put(Media.MIME_TYPE, "image/jpeg");
            values.put(Media.SIZE, image.length());
            // While IS_PENDING is 1, other apps do not see the entry, so it cannot be read
            // half-written.
            values.put(Media.IS_PENDING, 1);

            ContentResolver resolver = AppDelegate.getAppContext().getContentResolver();
            Uri insert = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
            if (insert == null) {
                return;
            }

            ParcelFileDescriptor pfd = resolver.openFileDescriptor(insert, "w", null);
            if (pfd == null) {
                return;
            }

            int quality = 100;
            // AutoCloseOutputStream closes the ParcelFileDescriptor when the stream is closed in
            // the finally block.
            os = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                os.flush();
            }

            values.clear();
            // Clearing IS_PENDING publishes the entry; this update runs even if compress returned
            // false.
            values.put(Media.IS_PENDING, 0);
            resolver.update(insert, values, null, null);
        } catch (Exception e) {
            MJLogger.e("ImageUtils", e.toString());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no URL, any pending Picasso request for the view is cancelled first so a late result
     * cannot replace the default image.
     */
    public static void loadHeaderImage(final Context context, String url, final ImageView imageView,
                                       @DrawableRes int defRes) {
        if (TextUtils.isEmpty(url)) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(defRes);
        } else {
            // fit() defers loading until the view is measured and then scales the image to fit
            // inside it.
            Picasso.get().load(url).placeholder(defRes).fit().centerInside().error(defRes).into(imageView);
        }
    }

    /**
     * Loads with the default 16-pixel rounded corners; defRes is shown while loading, on error and
     * for an empty URL.
     */
    public static void loadRoundCornerImage(final Context context, String url, final ImageView imageView,
                                            @DrawableRes int defRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defRes);
        } else {
            Picasso.get().load(url).transform(new RoundCornerTransform()).placeholder(defRes).error(defRes)
                    .into(imageView);
        }
    }

    /**
     * Resizes to width by height before the rounded-corner transformation; the ARGB_8888 output of
     * the transformation keeps transparent corners despite the RGB_565 decode. An empty URL leaves
     * the view unchanged.
     */
    public static void loadRoundCornerImage(final Context context, String url, final ImageView imageView, int width,
                                            int height) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.get().load(url).transform(new RoundCornerTransform()).resize(width, height)
                .config(Bitmap.Config.RGB_565).into(imageView);
    }

    /**
     * Resizes without cropping or placeholders, so a mismatched aspect ratio is stretched; an
     * empty URL leaves the view unchanged.
     */
    public static void loadImage(final Context context, String url, final ImageView imageView, int width, int height) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.get().load(url).resize(width, height).config(Bitmap.Config.RGB_565).into(imageView);

    }

    /**
     * Crops to fill width by height; a null Uri shows defRes instead.
     */
    public static void loadImage(final Context context, Uri uri, final ImageView imageView, int width, int height,
                                 @DrawableRes int defRes) {
        if (uri == null) {
            imageView.setImageResource(defRes);
        } else {
            Picasso.get().load(uri).resize(width, height).centerCrop().config(Bitmap.Config.RGB_565)
                    .error(defRes)
                    .placeholder(defRes).into(imageView);
        }
    }

    /**
     * Same as the Uri overload but takes a URL string; an empty URL shows defRes.
     */
    public static void loadImage(final Context context, String url, final ImageView imageView, int width, int height,
                                 @DrawableRes int defRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defRes);
        } else {
            Picasso.get().load(url).resize(width, height).centerCrop().config(Bitmap.Config.RGB_565)
                    .error(defRes)
                    .placeholder(defRes).into(imageView);
        }
    }

    /**
     * fit() with centerCrop fills the measured view size, cropping overflow.
     */
    public static void loadImage(final Context context, String url, final ImageView imageView, @DrawableRes int defRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defRes);
        } else {
            Picasso.get().load(url).config(Bitmap.Config.RGB_565).centerCrop().fit().placeholder(defRes)
                    .error(defRes).into(imageView);
        }

    }

    /**
     * The Picasso callback reports the load result; an empty URL sets defRes without calling it.
     */
    public static void loadImage(final Context context, String url, final ImageView imageView, @DrawableRes int defRes,
                                 final com.squareup.picasso.Callback callback) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defRes);
        } else {
            Picasso.get().load(url).placeholder(defRes).error(defRes).into(imageView, callback);
        }

    }

    /**
     * A null file leaves the view unchanged.
     */
    public static void loadImage(final Context context, File file, final ImageView DiscoverImage) {
        if (null == file) {
            return;
        }
        Picasso.get().load(file).into(DiscoverImage);
    }

    /**
     * An empty URL returns without touching the view or calling the callback; no error image is
     * set.
     */
    public static void loadImage(final Context context, String url, final ImageView imageView, int width, int height,
                                 @DrawableRes int defRes, final com.squareup.picasso.Callback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.get().load(url).resize(width, height).centerCrop().placeholder(defRes).into(imageView, callback);
    }

    /**
     * NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it, so every
     * call decodes afresh. A non-null defDrawable takes precedence over defRes for the placeholder
     * and error image.
     */
    public static void loadImage(final Context context, String url, final ImageView imageView, int width, int height,
                                 Drawable defDrawable,
                                 @DrawableRes int defRes) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (null != defDrawable) {
            Picasso.get().load(url).resize(width, height).placeholder(defDrawable).error(defDrawable).memoryPolicy
                    (MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE).into(imageView);
        } else {
            Picasso.get().load(url).resize(width, height).memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                    .placeholder(defRes)
                    .error(defRes).into(imageView);
        }

    }

    /**
     * Loads at the measured view size; an empty URL leaves the view unchanged.
     */
    public static void loadImage(final Context context, String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Picasso.get().load(url).fit().into(imageView);
    }

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold it until the load
     * finishes.
     */
    public static void loadImage(final Context context, String url, Target targer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Picasso.get().load(url).into(targer);
    }

    /**
     * The image view receives only the default image for an empty URL; a loaded image goes to the
     * target alone.
     */
    public static void loadImage(final Context context, String url, final ImageView imageView,
                                 @DrawableRes int defRes, Target targer) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defRes);
            return;
        }

        Picasso.get().load(url).into(targer);
    }

    /**
     * nextInt(5) yields 0 to 4, so each of the five placeholders is picked with equal odds.
     */
    public static int getDefaultDrawableRes() {
        if (random == null) {
            random = new Random();
        }
        int randomInt = random.nextInt(5);
        switch (randomInt) {
            case 0:
                return R.drawable.waterfall_item_default_1;
            case 1:
                return R.drawable.waterfall_item_default_2;
            case 2:
                return R.drawable.waterfall_item_default_3;
            case 3:
                return R.drawable.waterfall_item_default_4;
            default:
                return R.drawable.waterfall_item_default_5;
        }
    }

    /**
     * Uses the same shared Random and five-way choice as getDefaultDrawableRes, for the round
     * placeholders.
     */
    public static int getRoundDefaultDrawableRes() {
        if (random == null) {
            random = new Random();
        }
        int randomInt = random.nextInt(5);
        switch (randomInt) {
            case 0:
                return R.drawable.round_default_1;
            case 1:
                return R.drawable.round_default_2;
            case 2:
                return R.drawable.round_default_3;
            case 3:
                return R.drawable.round_default_4;
            default:
                return R.drawable.round_default_5;
        }
    }


    /**
     * Appends the media ID as one path segment to the external images content URI, so ID 42 gives
     * that URI ending in /42.
     */
    public static String getImgPathByMediaID(String media) {
        return Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(media)).build().toString();
    }

    public static Uri getUriByPath(String path) {
        if (isContentScheme(path)) {
            return Uri.parse(path);
        } else if (isFileScheme(path)) {
            return Uri.parse(path);
        } else {
            return Uri.parse(FILE_PREFIX + path);
        }
    }

    public static String getSchemeImagePath(Uri fileUri) {
        if (isContentScheme(fileUri)) {
            return fileUri.toString();
        }
        return FILE_PREFIX + fileUri.getPath();
    }

    /**
     * Matches the prefix anywhere in the string; a null path throws NullPointerException.
     */
    public static boolean isFileScheme(String path) {
        return path.contains(FILE_PREFIX);
    }

    public static boolean isContentScheme(String path) {
        return path.contains(CONTENT_PREFIX);
    }

    /**
     * A relative Uri has no scheme and yields false; the comparison with "content" is
     * case-sensitive.
     */
    public static boolean isContentScheme(Uri uri) {
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        return scheme.equals(ContentResolver.SCHEME_CONTENT);
    }

    /**
     * 获取文件描述符
     */
    public static FileDescriptor getFileDescriptor(String imgPath) throws FileNotFoundException {
        // Parses the string as a Uri and opens it through the application's content resolver.
        Uri uri = Uri.parse(imgPath);
        return getFileDescriptor(uri);
    }

    public static FileDescriptor getFileDescriptor(Uri uri) throws FileNotFoundException {
        ContentResolver resolver = AppDelegate.getAppContext().getContentResolver();
        return getFileDescriptor(resolver, uri);
    }

    public static FileDescriptor getFileDescriptor(ContentResolver resolver, String imgPath)
            throws FileNotFoundException {
        Uri uri = Uri.parse(imgPath);
        return getFileDescriptor(resolver, uri);
    }

    /**
     * Opens the Uri read-only; the resolver throws FileNotFoundException when it cannot open it,
     * and a null descriptor from the resolver yields null.
     */
    public static FileDescriptor getFileDescriptor(ContentResolver resolver, Uri uri)
            throws FileNotFoundException {
        ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");
        if (parcelFileDescriptor == null) {
            return null;
        }
        return parcelFileDescriptor.getFileDescriptor();
    }

    /**
     * From API 24 it reads EXIF through a read-only descriptor opened by the content resolver,
     * which works for content URIs. The descriptor is closed right after construction, since
     * ExifInterface reads the attributes then. Earlier versions treat the Uri path as a file path,
     * and null is returned when the descriptor or path is missing.
     */
    public static ExifInterface getExifInterface(Uri exifUri)
            throws IOException {
        ExifInterface exifInterface = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ParcelFileDescriptor parcelFileDescriptor = AppDelegate.getAppContext().getContentResolver()
                    .openFileDescriptor(exifUri, "r");
            if (parcelFileDescriptor != null) {
                try {
                    exifInterface = new ExifInterface(parcelFileDescriptor.getFileDescriptor());
                } finally {
                    parcelFileDescriptor.close();
                }
            }
        } else {
            String exifImgPath = exifUri.getPath();
            if (!TextUtils.isEmpty(exifImgPath)) {
                exifInterface = new ExifInterface(exifImgPath);
            }
        }
        return exifInterface;
    }

    /**
     * From API 24 only the stream is read and the path is ignored; earlier versions read the path
     * and ignore the stream. Closing the stream is left to the caller.
     */
    public static ExifInterface getExifInterface(String exifImgPath, InputStream inputStream)
            throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new ExifInterface(inputStream);
        }
        return new ExifInterface(exifImgPath);
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public static InputStream getFileInputStreamByUri(Uri imageUri) throws FileNotFoundException {
        ContentResolver resolver = AppDelegate.getAppContext().getContentResolver();
        return resolver.openInputStream(imageUri);
    }

    public static String getImgPathByUri(Uri imageUri) {
        String compressImgPath;
        if (ImageUtils.isContentScheme(imageUri)) {
            compressImgPath = imageUri.toString();
        } else {
            compressImgPath = imageUri.getPath();
        }
        return compressImgPath;
    }

}
