/*
 * Shows a picture from a file path or content URI in one of two modes and can later rebuild a
 * full-resolution copy of what is shown. In the default mode, setImageByDefault loads the whole
 * image on an IO thread, turns portrait images by 270 degrees, and center-trims and scales them to
 * the view's aspect ratio. In crop mode, setImageByCrop decodes only one rectangle with
 * BitmapRegionDecoder and rotates it by a derived angle. Both modes share imagePath, defaultMode,
 * cropRect and degree, which getCropBitmap reads back. Crop mode reads imagePath, so
 * setImageByDefault must have set it first.
 */
package com.dradenix.postcard.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.crop.CropUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public class MatrixImageView extends ImageView {
    /**
     * 默认显示方式
     */
    private boolean defaultMode = true;
    /**
     * 显示图片的地址
     */
    private String imagePath;
    /**
     * 旋转角度
     */
    private int degree;
    /**
     * 裁剪的区域
     */
    private Rect cropRect;
    /**
     * view的宽度
     */
    private int viewWidth;
    /**
     * view的高度
     */
    private int viewHeight;

    public MatrixImageView(Context context) {
        super(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Rect getRect() {
        return cropRect;
    }

    public int getDegree() {
        return degree;
    }

    public boolean isDefaultMode() {
        return defaultMode;
    }

    /**
     * 设置view的宽度和高度
     *
     * @param width
     * @param height
     */
    public void setViewSize(int width, int height) {
        // Lets callers give a size before layout; onSizeChanged overwrites these values once the
        // view is measured.
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // LoadImageTask and getCropBitmap read this size; while either value is 0, LoadImageTask
        // returns no bitmap.
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * 根据图片地址解码bitmap,content地址通过ContentResolver读取
     *
     * @param path 图片地址
     * @return 解码后的图片,失败时为null
     */
    public Bitmap getBitmapByPath(String path) {
        Uri uri = Uri.parse(path);
        // The content-or-file branch is chosen from the field imagePath while the argument is
        // decoded; callers in this class pass imagePath itself.
        if (imagePath.startsWith("content:")) {
            ContentResolver cr = AppDelegate.getAppContext().getContentResolver();
            ParcelFileDescriptor pfd = null;
            try {
                // Opens the URI read-only; a null descriptor ends with a null bitmap.
                pfd = cr.openFileDescriptor(uri, "r");
                if (pfd == null) {
                    return null;
                }
                FileDescriptor fd = pfd.getFileDescriptor();
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        } else {
            String realPath = path;
            if (path.contains("file")) {
                realPath = uri.getPath();
            }
            return BitmapFactory.decodeFile(realPath);
        }
    }

    public Bitmap getCropBitmap() {
        if (defaultMode) {
            Bitmap bitmap = getBitmapByPath(imagePath);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Trims the side that is relatively longer so the crop has the view's aspect ratio.
            // For a 4000x2000 bitmap in a 1000x1000 view, 4 > 2, so width = 2000 / 1000 * 1000 =
            // 2000; cropScaleBitmap then takes the centered 2000x2000 block at x = 1000 with scale
            // 1.
            if (((bitmap.getWidth() + 0.0f) / viewWidth) > ((bitmap.getHeight() + 0.0f) / viewHeight)) {
                width = (int) ((bitmap.getHeight() + 0.0f) / viewHeight * viewWidth);
            } else {
                height = (int) ((bitmap.getWidth() + 0.0f) / (viewWidth) * (viewHeight));
            }
            Bitmap tmpBitmap = cropScaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), width, height);
            // createBitmap may hand back the source object itself, so the source is recycled only
            // when a new bitmap was made.
            if (tmpBitmap != bitmap) {
                bitmap.recycle();
                bitmap = tmpBitmap;
            }
            return bitmap;
        } else {
            // Decodes the last crop rectangle at full resolution (no sample size) and applies the
            // degree stored by setImageByCrop.
            Bitmap bitmap = decodeCropRegion(cropRect, null);
            return CropUtil.rotateImage(bitmap, degree);
        }
    }

    /**
     * 显示经过裁剪的图片, 不需要对图片进行缩放
     *
     * @param rect   裁剪区域
     * @param degree 裁剪区域调整角度
     */
    public void setImageByCrop(Rect rect, int degree) {
        // The mode switches before decoding, so it stays in crop mode even when the decode below
        // fails.
        defaultMode = false;
        boolean isLand = false;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (getWidth() > 0 && getHeight() > 0) {
            // Before layout the view size is 0, and the options keep the decoder's default sample
            // size.
            opts.inSampleSize = calculateSampleSize(rect.width(), rect.height(), getWidth(), getHeight());
        }
        Bitmap bitmap = decodeCropRegion(rect, opts);
        if (bitmap == null) {
            return;
        }
        // isLand is set when the decoded region is taller than it is wide.
        if (bitmap.getWidth() < bitmap.getHeight()) {
            isLand = true;
        }
        // The given angle is replaced by the computed one, and that value is stored so
        // getCropBitmap repeats the same rotation.
        degree = computeRotation(isLand, degree);
        setImageBitmap(CropUtil.rotateImage(bitmap, degree));
        // The rectangle and angle are stored only after a successful decode.
        this.cropRect = rect;
        this.degree = degree;
    }

    /**
     * Maps the requested angle and the tall flag to a rotation: 0 gives 270 if tall, else 0; 90
     * gives 90 if tall, else 0; 180 gives 90 if tall, else 180; any other value gives 270 if tall,
     * else 180.
     */
    private int computeRotation(boolean isLand, int degree) {
        int newDegree = 0;
        if (degree == 0) {
            if (isLand) {
                newDegree = 270;
            }
        } else if (degree == 90) {
            if (isLand) {
                newDegree = 90;
            }
        } else if (degree == 180) {
            if (isLand) {
                newDegree = 90;
            } else {
                newDegree = 180;
            }
        } else {
            if (isLand) {
                newDegree = 270;
            } else {
                newDegree = 180;
            }
        }

        return newDegree;
    }

    /**
     * 将bitmap 按照 源图宽高比例按 viewWidth viewHeight 的较大比例缩放,然后在裁剪到viewWidth viewHeight显示
     *
     * @param sourceBitmap
     * @param sourceWidth
     * @param sourceHeight
     * @param viewWidth
     * @param viewHeight
     * @return
     */
    private Bitmap cropScaleBitmap(Bitmap sourceBitmap, int sourceWidth, int sourceHeight, int viewWidth, int viewHeight) {
        int newWidth = viewWidth;
        int newHeigth = viewHeight;
        //bitmap旋转角度
        Matrix matrix = new Matrix();
        //竖图旋转后交换目标宽高
        if (sourceWidth < sourceHeight) {
            // Portrait sources are turned by 270 degrees, so the target size is swapped to compare
            // against the unrotated axes; a 2000x4000 source for a 1000x500 target is measured
            // against 500x1000.
            matrix.preRotate(270);
            newWidth = viewHeight;
            newHeigth = viewWidth;
        }
        //目标宽高与bitmap 宽度和高度的比例scale
        final float scaleW = newWidth != 0 ? newWidth / (sourceWidth + 0.0f) : newHeigth / (sourceHeight + 0.0f);
        final float scaleH = (newHeigth != 0 ? newHeigth / (sourceHeight + 0.0f) : newWidth / (sourceWidth + 0.0f));


        int x = 0;
        int y = 0;
        int width = sourceWidth;
        int height = sourceHeight;
        // With a 4000x3000 source and a 1000x500 target, scaleW = 0.25 and scaleH ≈ 0.1667, so
        // height = ceil(3000 * 0.1667 / 0.25) = 2000 and y = 500 centers the strip.
        if (scaleW > scaleH) {
            height = (int) Math.ceil((sourceHeight * scaleH / scaleW));
            y = (sourceHeight - height) / 2;
        } else if (scaleW < scaleH) {
            width = (int) Math.ceil(sourceWidth * (scaleW / scaleH));
            x = (sourceWidth - width) / 2;
        }

        // The scale is uniform at the larger of scaleW and scaleH and applies after the rotation.
        // For example, max(0.25, 0.167) = 0.25 turns the 4000x2000 crop into 1000x500.
        final float scale = Math.max(scaleW, scaleH);
        if (scale != 1.0f) {
            final float xx = scale;
            final float yy = xx;
            matrix.postScale(xx, yy);
        }

        // The trimmed region is rotated and then scaled in one filtered pass.
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap, x, y, width, height, matrix, true);
        return newBitmap;
    }

    /**
     * 按默认方式异步加载并显示图片
     *
     * @param rect 图片地址
     */
    public void setImageByDefault(Uri rect) {
        // Mode and path are set before the task starts, because its background work reads
        // imagePath.
        defaultMode = true;
        imagePath = rect.toString();
        new LoadImageTask(ThreadPriority.NORMAL).execute(ThreadType.IO_THREAD);
    }

    /**
     * Compares the crop region size with the view size. Ratios are rounded down to an even number
     * and then doubled: a 4000x3000 region in a 1000x1000 view gives max(4, 3) = 4, and 4 * 2 = 8;
     * a ratio of 3 gives 2 * 2 = 4; a region no larger than the view gives 1 * 2 = 2.
     */
    private int calculateSampleSize(int viewWidth, int viewHeight, int requestWidth, int requestHeight) {
        int inSampleSize = 1;
        if (viewHeight > requestHeight || viewWidth > requestWidth) {

            final int widthRatio = Math.max(viewWidth / requestWidth, viewHeight / requestHeight);
            inSampleSize = widthRatio >= 2 ? widthRatio / 2 * 2 : 1;
        }
        inSampleSize = inSampleSize * 2;
        return inSampleSize;
    }

    /**
     * 通过裁剪区域加载bitmap
     *
     * @param region
     * @param opts
     * @return
     */
    @Nullable
    private Bitmap decodeCropRegion(Rect region, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        Context inject = AppDelegate.getAppContext();
        ContentResolver cr = inject.getContentResolver();
        try {
            // The decoder reads the image behind imagePath; an IOException is printed and the
            // method returns null.
            BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(ImageUtils.getFileDescriptor(cr, imagePath), false);
            bitmap = regionDecoder.decodeRegion(region, opts);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private class LoadImageTask extends MJAsyncTask<Void, Void, Bitmap> {
        public LoadImageTask(ThreadPriority priorty) {
            super(priorty);
        }

        @Override
        protected void onPreExecute() {
            // A placeholder drawable is shown while the image loads.
            int res = ImageUtils.getDefaultDrawableRes();
            setImageResource(res);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (TextUtils.isEmpty(imagePath)) {
                return null;
            }
            Bitmap bitmap = null;
            // With no known view size the task yields null, so the placeholder stays.
            if (viewWidth != 0 && viewHeight != 0) {
                Bitmap tmpBitmap = getBitmapByPath(imagePath);
                if (tmpBitmap == null) {
                    return null;
                }

                bitmap = cropScaleBitmap(tmpBitmap, tmpBitmap.getWidth(), tmpBitmap.getHeight(), viewWidth, viewHeight);
                if (bitmap != tmpBitmap) {
                    tmpBitmap.recycle();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed or skipped load leaves the placeholder in place.
            if (bitmap != null) {
                MatrixImageView.this.setImageBitmap(bitmap);
            }
        }
    }

}
