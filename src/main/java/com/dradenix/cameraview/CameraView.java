/*
 * Shows the back camera's preview in a TextureViewPreview and takes JPEG pictures through
 * android.hardware.Camera. start() opens the camera and records its preview and picture sizes in
 * two SizeMaps. adjustCameraParameters() then picks a shared ratio, applies sizes and focus, and
 * starts the preview once the texture is ready; the texture's surface callback repeats this later
 * if it was not. A DisplayOrientationDetector, running while the view is attached, keeps
 * displayOrientation current and rotates the open camera's preview. Callbacks are called over a
 * copy of the list.
 */
package com.dradenix.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * Preview of the back camera in a TextureView, with a picture on demand. The preview uses the
 * largest size of the ratio closest to 4:3 that the camera offers, and turns with the display.
 */
public class CameraView extends FrameLayout {
    private static final String TAG = "CameraView";
    /**
     * Target of chooseRatio: the shared ratio nearest to this one wins.
     */
    private static final AspectRatio DEFAULT_RATIO = AspectRatio.of(4, 3);

    /** Camera events; all on the main thread except where the camera calls back elsewhere */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final TextureViewPreview preview;
    private final DisplayOrientationDetector orientationDetector;
    /**
     * Supported sizes grouped by reduced ratio; both are cleared and refilled on each successful
     * open.
     */
    private final SizeMap previewSizes = new SizeMap();
    private final SizeMap pictureSizes = new SizeMap();
    private Camera camera;
    /**
     * -1 until start() finds a back camera; stop() leaves it set.
     */
    private int cameraId = -1;
    /**
     * Set once startPreview runs, so a later adjustCameraParameters stops the running preview
     * before changing sizes.
     */
    private boolean showingPreview;
    /**
     * Last rotation reported by the detector, in degrees; applied when a camera opens after the
     * report.
     */
    private int displayOrientation;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new TextureViewPreview(context, this);
        preview.setCallback(new PreviewImpl.Callback() {
            @Override
            public void onSurfaceChanged() {
                // With no camera there is nothing to bind; start() sets up the preview itself when
                // the texture is already ready.
                if (camera != null) {
                    setUpPreview();
                    adjustCameraParameters();
                }
            }
        });
        orientationDetector = new DisplayOrientationDetector(context) {
            @Override
            public void onDisplayOrientationChanged(int orientation) {
                displayOrientation = orientation;
                if (camera != null) {
                    camera.setDisplayOrientation(calcDisplayOrientation(orientation));
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getDisplay() is null when the view has no display, and the detector then is not started.
        if (getDisplay() != null) {
            orientationDetector.start(getDisplay());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        orientationDetector.stop();
        super.onDetachedFromWindow();
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** The open camera, or null before start() or after stop() */
    public Camera getCamera() {
        return camera;
    }

    /** Opens the back camera and starts the preview; does nothing if there is no camera */
    public void start() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first back-facing camera; if none is found, cameraId keeps its value (-1 on a
        // first call) and start() returns.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            return;
        }
        // Camera.open throws RuntimeException when the camera is busy or cannot be reached; the
        // exception goes to MJLogger.e and the view stays without a camera.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            MJLogger.e(TAG, e);
            camera = null;
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Clearing first drops sizes from an earlier open.
        previewSizes.clear();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            previewSizes.add(new Size(size.width, size.height));
        }
        pictureSizes.clear();
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            pictureSizes.add(new Size(size.width, size.height));
        }
        // If the texture is not ready yet, the preview is started later from onSurfaceChanged.
        adjustCameraParameters();
        camera.setDisplayOrientation(calcDisplayOrientation(displayOrientation));
        // Iterating a copy lets a callback add or remove callbacks while being called.
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        // showingPreview is reset so the next adjustCameraParameters does not stop a preview that
        // is not running.
        camera.stopPreview();
        showingPreview = false;
        camera.release();
        camera = null;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    /** Takes a picture; the JPEG bytes arrive in onPictureTaken */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                // The camera stops its preview to take a picture; it is restarted here unless
                // stop() has set camera to null meanwhile.
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });
    }

    private void setUpPreview() {
        try {
            // An IOException goes to MJLogger.e and leaves the preview without a texture.
            camera.setPreviewTexture(preview.getOutput());
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * Only ratios with both preview and picture sizes count, and the one nearest 4:3 is kept: with
     * 16:9 (distance 0.444) and 4:3 (distance 0) both shared, 4:3 wins. The strict comparison
     * keeps the earlier ratio on a tie; null means no shared ratio.
     */
    private AspectRatio chooseRatio() {
        AspectRatio best = null;
        for (AspectRatio ratio : previewSizes.getRatios()) {
            if (pictureSizes.getSizes(ratio) == null) {
                continue;
            }
            if (best == null || Math.abs(ratio.toFloat() - DEFAULT_RATIO.toFloat()) < Math.abs(best.toFloat() - DEFAULT_RATIO.toFloat())) {
                best = ratio;
            }
        }
        return best;
    }

    private void adjustCameraParameters() {
        AspectRatio ratio = chooseRatio();
        if (ratio == null) {
            return;
        }
        SortedSet<Size> sizes = previewSizes.getSizes(ratio);
        // last() takes the final size in each sorted set; the picture set exists because
        // chooseRatio returns only ratios with picture sizes.
        Size previewSize = sizes.last();
        Size pictureSize = pictureSizes.getSizes(ratio).last();
        // The preview size cannot change while previewing, so a running preview is stopped first.
        if (showingPreview) {
            camera.stopPreview();
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        // Continuous-picture focus is set only where the camera lists it; otherwise the focus mode
        // is left as it is.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Without a ready texture the preview is not started here; onSurfaceChanged calls this
        // again.
        if (preview.isReady()) {
            setUpPreview();
            camera.startPreview();
            showingPreview = true;
        }
    }

    /** Rotation of the back camera's image for the display's rotation in degrees */
    private int calcDisplayOrientation(int screenOrientationDegrees) {
        // No back camera was found, so no rotation is applied.
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Sensor orientation minus display rotation, e.g. sensor 90 and display 270 give (90 - 270
        // + 360) % 360 = 180; adding 360 keeps the result non-negative for rotations up to 360.
        return (info.orientation - screenOrientationDegrees + 360) % 360;
    }
}
