/*
 * Supplies a TextureView as the camera preview. The view is inflated into the parent, and its
 * surface texture listener keeps the stored size current whenever the texture appears or is
 * resized. On those events it also re-applies the orientation transform and notifies the callback;
 * on destruction the size drops to 0x0. updateTransform builds its matrix from displayOrientation
 * and the stored size, so setSize must run before it, as the listener does.
 */
package com.dradenix.cameraview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.camera.R;

@TargetApi(14)
class TextureViewPreview extends PreviewImpl {
    private final TextureView textureView;
    private int displayOrientation;

    TextureViewPreview(Context context, ViewGroup parent) {
        // View.inflate with a non-null parent attaches the layout to it and returns the parent,
        // hence the lookup by id.
        final View view = View.inflate(context, R.layout.texture_view, parent);
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                updateTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                updateTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                setSize(0, 0);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    View getView() {
        return textureView;
    }

    @Override
    Class getOutputClass() {
        return SurfaceTexture.class;
    }

    @Override
    boolean isReady() {
        return textureView.getSurfaceTexture() != null;
    }

    /**
     * Applies a transform to the texture view that matches the current display orientation.
     */
    void updateTransform() {
        Matrix matrix = new Matrix();
        // True for 90 and 270, the orientations that swap width and height.
        if (displayOrientation % 180 == 90) {
            final int width = getWidth();
            final int height = getHeight();
            float[] sourceCoordinate = new float[] {0,0, width, 0, 0, height, width, height};
            float[] destinationCoordinate = new float[8];

            // For 90 the corners move top-left to bottom-left, top-right to top-left, bottom-left
            // to bottom-right and bottom-right to top-right. That is a quarter turn
            // counter-clockwise, stretched to fill the same width and height.
            if(displayOrientation == 90){
                destinationCoordinate[0] = 0;
                destinationCoordinate[1] = height;
                destinationCoordinate[2] = 0;
                destinationCoordinate[3] = 0;
                destinationCoordinate[4] = width;
                destinationCoordinate[5] = height;
                destinationCoordinate[6] = width;
                destinationCoordinate[7] = 0;
            }else {
                destinationCoordinate[0] = width;
                destinationCoordinate[1] = 0;
                destinationCoordinate[2] = width;
                destinationCoordinate[3] = height;
                destinationCoordinate[4] = 0;
                destinationCoordinate[5] = 0;
                destinationCoordinate[6] = 0;
                destinationCoordinate[7] = height;
            }
            matrix.setPolyToPoly(sourceCoordinate, 0, destinationCoordinate, 0, 4);
        } else if (displayOrientation == 180) {
            // 180 needs no stretch, only a half turn about the view centre; 0 keeps the identity
            // matrix.
            matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
        }
        textureView.setTransform(matrix);
    }

    @Override
    SurfaceTexture getOutput() {
        return textureView.getSurfaceTexture();
    }
}
