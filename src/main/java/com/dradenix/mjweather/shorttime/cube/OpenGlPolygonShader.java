package com.dradenix.mjweather.shorttime.cube;

import android.opengl.GLES20;

import com.dradenix.tool.log.MJLogger;

/**
 * GL program that fills the radar polygons with one color. The field names are short because
 * OpenGlPolygon and RadarRender use them on every frame: {@link #g} the program, {@link #c} the
 * vertex position attribute, {@link #d} the MVP matrix, {@link #e} the RGBA color and {@link #f} the
 * depth (the polygon's z index times 10, so higher layers draw on top).
 *
 * <p>{@link #a()} compiles and links the program; it must run on the GL thread.
 */
public class OpenGlPolygonShader {

    private static final String TAG = "OpenGlPolygonShader";

    static final String VERTEX_SHADER =
            "uniform mat4 aMVPMatrix;\n"
                    + "uniform float aZ;\n"
                    + "attribute vec2 aVertex;\n"
                    + "void main() {\n"
                    + "  gl_Position = aMVPMatrix * vec4(aVertex, aZ, 1.0);\n"
                    + "}\n";

    static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform vec4 aColor;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = aColor;\n"
                    + "}\n";

    /** Vertex position attribute. */
    public int c;
    /** MVP matrix uniform. */
    public int d;
    /** Color uniform (r, g, b, a). */
    public int e;
    /** Depth uniform. */
    public int f;
    /** Program id, 0 until {@link #a()} succeeded. */
    public int g;

    /**
     * Builds the program and looks up its variables.
     *
     * @return true when the program is ready
     */
    public boolean a() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return false;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders are no longer needed once linked (or failed).
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == 0) {
            MJLogger.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return false;
        }
        g = program;
        c = GLES20.glGetAttribLocation(program, "aVertex");
        d = GLES20.glGetUniformLocation(program, "aMVPMatrix");
        e = GLES20.glGetUniformLocation(program, "aColor");
        f = GLES20.glGetUniformLocation(program, "aZ");
        return true;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            MJLogger.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
