package com.dradenix.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.dradenix.camera.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.InputStream;

/**
 * Shows a picked picture that can be dragged and pinched under the square crop frame of the
 * camera screens; {@link #crop} returns what lies in the frame.
 */
public class ScaleView extends AppCompatImageView {
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private float mLastX;
    private float mLastY;
    private boolean mPlaced;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /**
     * Loads the picture scaled down to about the screen's size.
     */
    public void setImage(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int sample = 1;
            int max = Math.max(DeviceTool.getScreenWidth(), DeviceTool.getScreenHeight());
            while (Math.max(options.outWidth, options.outHeight) / sample > max * 2) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            mBitmap = decode(uri, options);
        } catch (Exception e) {
            MJLogger.e("ScaleView", e);
            mBitmap = null;
        }
        mPlaced = false;
        setImageBitmap(mBitmap);
        requestLayout();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * The square frame: below the top bar, with the camera margins at the sides.
     */
    private Rect cropRect() {
        int top = (int) DeviceTool.getDeminVal(R.dimen.clip_top);
        int side = (int) (DeviceTool.getDeminVal(R.dimen.camera_margin) + DeviceTool.dp2px(4));
        int size = getWidth() - 2 * side;
        return new Rect(side, top, side + size, top + size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mPlaced && mBitmap != null && getWidth() > 0) {
            // the picture starts covering the frame, centred on it
            Rect frame = cropRect();
            float scale = Math.max(frame.width() / (float) mBitmap.getWidth(), frame.height() / (float) mBitmap.getHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(frame.centerX() - mBitmap.getWidth() * scale / 2, frame.centerY() - mBitmap.getHeight() * scale / 2);
            setImageMatrix(mMatrix);
            mPlaced = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The part of the picture inside the frame, at the picture's resolution; null without one.
     */
    public Bitmap crop() {
        if (mBitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF area = new RectF(cropRect());
        inverse.mapRect(area);
        int width = Math.max(1, Math.round(area.width()));
        int height = Math.max(1, Math.round(area.height()));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(0xFF000000);
        canvas.drawBitmap(mBitmap, -area.left, -area.top, null);
        return out;
    }
}
