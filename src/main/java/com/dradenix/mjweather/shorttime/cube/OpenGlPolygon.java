/*
 * Turns one polygon's flat coordinate arrays (an outer ring plus optional holes) into
 * Mercator-projected vertices and an earcut triangle list, then draws them as GL triangles in one
 * fill color. The buffers are built lazily on the first draw call, so projection and triangulation
 * run on the thread that draws. The fill color is split into normalized channels once in the
 * constructor, and drawAlpha can lower its alpha per frame. The idx tag lets the renderer draw
 * only the polygons of one frame.
 */
package com.dradenix.mjweather.shorttime.cube;

import android.graphics.Color;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.dradenix.earcut.NativeEarCut;
import com.dradenix.mjweather.shorttime.moji.MJPolygonOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class OpenGlPolygon {
    private final MJPolygonOptions options;
    private FloatBuffer vertexBuffer;
    private IntBuffer indexBuffer;
    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;
    /**
     * Starts empty and is replaced in buildBuffers: outer-ring vertices first, then hole vertices,
     * two floats per vertex.
     */
    float[] vertices = new float[]{};
    /**
     * Number of indices earcut produced; glDrawElements reads exactly this many from indexBuffer.
     */
    private int indexCount;
    private boolean initialized = false;
    private final int idx;

    /**
     * Each ARGB channel is divided by 255 for the shader, e.g. a channel of 0x80 (128) becomes
     * about 0.502.
     */
    public OpenGlPolygon(MJPolygonOptions options, int idx) {
        this.options = options;
        this.idx = idx;
        red = Color.red(options.getFillColor()) / 255f;
        green = Color.green(options.getFillColor()) / 255f;
        blue = Color.blue(options.getFillColor()) / 255f;
        alpha = Color.alpha(options.getFillColor()) / 255f;
    }

    private void uploadVertices() {
        // Four bytes per float, in a direct buffer in native byte order, because GL reads the
        // memory directly.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        // put leaves the position at the end, and GL reads from the current position, so it is
        // rewound.
        vertexBuffer.position(0);
    }


    private void buildBuffers(MJPolygonOptions options) {
        float[] holesArray = options.mHolePointsArray;
        //计算顶点
        if (holesArray != null && holesArray.length > 0) {
            // Sized for both rings together so hole vertices can follow the outer ring in one
            // array, as earcut expects.
            vertices = new float[options.mPointsArray.length + holesArray.length];
        } else {
            vertices = new float[options.mPointsArray.length];
        }
        // Steps through pairs; each first value is passed as latitude and each second as
        // longitude, so the array length must be even.
        for (int i = 0; i < options.mPointsArray.length; i += 2) {
            projectVertex(options.mPointsArray[i], options.mPointsArray[i + 1], vertices, i);
        }
        // Hole vertices are written after the outer ring, starting at the float offset equal to
        // the outer array's length.
        int currentIndex = options.mPointsArray.length;
        if (holesArray != null && holesArray.length > 0) {
            for (int i = 0; i < options.mHolePointsArray.length; i += 2) {
                projectVertex(options.mHolePointsArray[i], options.mHolePointsArray[i + 1], vertices, i + currentIndex);
            }
        }

        // mHoleIndex holds the vertex index at which each hole begins; the empty array in the
        // other branch means a single ring without holes.
        if (holesArray != null && holesArray.length > 0) {
            int[] elements = NativeEarCut.earcut(vertices, options.mHoleIndex);
            ByteBuffer dlb = ByteBuffer.allocateDirect(elements.length * 4);
            dlb.order(ByteOrder.nativeOrder());
            indexBuffer = dlb.asIntBuffer();
            indexBuffer.put(elements);
            indexCount = elements.length;
        } else {
            int[] elements = NativeEarCut.earcut(vertices, new int[]{});
            indexCount = elements.length;
            ByteBuffer dlb = ByteBuffer.allocateDirect(elements.length * 4);
            dlb.order(ByteOrder.nativeOrder());
            indexBuffer = dlb.asIntBuffer();
            indexBuffer.put(elements);
        }
        // Rewound for the same reason as the vertex buffer, since glDrawElements starts at the
        // current position.
        indexBuffer.position(0);

        uploadVertices();
    }

    /**
     * Spherical Mercator: y equals R·ln(tan(π/4 + φ/2)). 20037508 is about π·EARTH_RADIUS, so x is
     * shifted into 0 to about 2·20037508, and y is flipped so that north gives smaller values. For
     * example, latitude 0 and longitude 0 give 20037508/WORLD_2D_WIDTH on both axes. Latitudes of
     * ±90 make the log term infinite.
     */
    private void projectVertex(double latitude, double longitude, @NonNull float[] vertices, int index) {
        double radLon = toRadians(longitude);
        double x = radLon * EARTH_RADIUS;
        double latRad = toRadians(latitude);
        double y = Math.log((1 + Math.sin(latRad)) / (1 - Math.sin(latRad))) * EARTH_RADIUS / 2;
        vertices[index] = (float) ((x + 20037508.0) / WORLD_2D_WIDTH);
        vertices[index + 1] = (float) ((20037508.0 - y) / WORLD_2D_WIDTH);
    }

    public void draw(float[] mvpMatrix, OpenGlPolygonShader shader) {
        drawAlpha(-1, mvpMatrix, shader);
    }

    /**
     * Projection and triangulation run only once, on the first call. alphaParam replaces the fill
     * alpha only when it lies in 0 to alpha, so it can lower opacity but never raise it. For
     * example, with a fill alpha of 0.6, an alphaParam of 0.3 draws at 0.3, while 0.8 or -1 draws
     * at 0.6.
     */
    public void drawAlpha(float alphaParam, float[] mvpMatrix, OpenGlPolygonShader shader) {
        if (!initialized) {
            buildBuffers(options);
            initialized = true;
        }
        GLES20.glUseProgram(shader.g);

        float renderAlpha = alpha;
        if (alphaParam >= 0 && alphaParam <= alpha) {
            renderAlpha = alphaParam;
        }

        GLES20.glEnableVertexAttribArray(shader.c);
        GLES20.glVertexAttribPointer(shader.c, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glUniformMatrix4fv(shader.d, 1, false, mvpMatrix, 0);
        GLES20.glUniform4f(shader.e, red, green, blue, renderAlpha);
        GLES20.glUniform1f(shader.f, options.getZIndex() * 10);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_INT, indexBuffer);
        // Disabling the attribute array after drawing stops the next draw by other code from
        // reading this polygon's vertex buffer.
        GLES20.glDisableVertexAttribArray(shader.c);
    }

    public int getIdx() {
        return idx;
    }

    /**
     * Each vertex is two floats, matching the two values projectVertex writes.
     */
    private static final int COORDS_PER_VERTEX = 2;

    private static final double WORLD_2D_WIDTH = 0.14929106831550598;

    private static final double EARTH_RADIUS = 6378137;

    private static double toRadians(double angdeg) {
        // The factor is π/180.
        return angdeg * 0.017453292519943295;
    }


}
