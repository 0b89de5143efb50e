/*
 * Draws the current frame's radar polygons on top of the map's OpenGL scene. Calls from other
 * threads (playPolygons, updatePoints) are queued as tasks, and each frame runs them on the GL
 * thread before drawing, so polygons, currentIdx and alphaPercent change only between frames. Each
 * frame combines the map's projection and view matrices with a translation that places polygon
 * coordinates on the map, then draws only the polygons whose idx matches currentIdx, with blending
 * and depth testing on.
 */
package com.dradenix.mjweather.shorttime.cube;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.VirtualEarthProjection;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RadarRender implements CustomRenderer {


    /**
     * Read and changed only on the GL thread, by pending tasks and by the draw loop.
     */
    private final List<OpenGlPolygon> polygons = new ArrayList<>();
    private OpenGlPolygonShader shader;
    private final AMap map;
    private volatile int currentIdx;
    /**
     * Filled from caller threads and drained at the start of each frame; iterating a synchronized
     * list needs the lock held, which is why the drain runs inside synchronized.
     */
    private final List<Runnable> pendingTasks = Collections.synchronizedList(new ArrayList<>());


    public RadarRender(AMap aMap) {
        map = aMap;
    }


    /**
     * Needs a current GL context, so it runs from onSurfaceCreated.
     */
    private void initShader() {
        shader = new OpenGlPolygonShader();
        shader.a();
    }

    @Override
    public void OnMapReferencechanged() {
        MJLogger.d("RadarMapRender", "OnMapReferencechanged");
    }


    /**
     * Fixed reference point used to align the polygon coordinate space with the map's GL
     * coordinates.
     */
    private final LatLng center = new LatLng(30f, 30f);

    float[] mvpMatrix = new float[16];
    /**
     * Opacity setting from playPolygons; 100 is the default before any call.
     */
    int alphaPercent = 100;


    @Override
    public void onDrawFrame(GL10 gl) {
        // Tasks run in the order they were queued, so a later updatePoints or playPolygons wins
        // within the same frame.
        synchronized (pendingTasks) {
            for (Runnable pendingTask : pendingTasks) {
                pendingTask.run();
            }
            pendingTasks.clear();
        }
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, map.getProjectionMatrix(), 0, map.getViewMatrix(), 0);
        Point centerPixels = VirtualEarthProjection.latLongToPixels(center.latitude, center.longitude,
            20);
        PointF glLocation = map.getProjection().toOpenGLLocation(center);

        // The matrix moves a vertex v to v − (centerPixels − glLocation), so a vertex at the
        // reference point's level-20 pixel position lands on its map GL location.
        float translateX = -1 * (centerPixels.x - glLocation.x);
        float translateY = -1 * (centerPixels.y - glLocation.y);
        Matrix.translateM(mvpMatrix, 0, translateX, translateY, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (OpenGlPolygon polygon : polygons) {
            if (polygon.getIdx() == currentIdx) {
                // For example, 30 gives a requested alpha of 0.7, and 100 gives 0, which hides the
                // polygons; 0 or a negative value draws at the fill alpha.
                if (alphaPercent > 0) {
                    polygon.drawAlpha((100 - alphaPercent) / 100f, mvpMatrix, shader);
                } else {
                    polygon.draw(mvpMatrix, shader);
                }
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initShader();
    }


    /**
     * Values above 100 are clamped to 100; the change takes effect at the next frame.
     */
    public void playPolygons(int idx, int alpha) {
        MJLogger.d("RadarMapRender", "playPolygons() called with: polygon = , idx = ["
            + idx + "]" + "alpha:" + alpha);
        synchronized (pendingTasks) {
            pendingTasks.add(() -> {
                currentIdx = idx;
                alphaPercent = Math.min(alpha, 100);
            });
        }

    }

    /**
     * The list passed in is copied into polygons only when the task runs, so the caller must not
     * change it afterwards.
     */
    public void updatePoints(List<OpenGlPolygon> newPolygons) {
        synchronized (pendingTasks) {
            pendingTasks.add(() -> {
                polygons.clear();
                polygons.addAll(newPolygons);
            });
        }

    }
}
