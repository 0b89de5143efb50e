// Stand-in for libGDX (see com.badlogic.gdx.Gdx): an RGBA colour, components 0..1.
package com.badlogic.gdx.graphics;

/**
 * Holds four floats as given, without the clamping to 0..1 that libGDX applies.
 */
public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color CLEAR = new Color(0, 0, 0, 0);

    public float r;
    public float g;
    public float b;
    public float a;

    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public Color(Color color) {
        this(color.r, color.g, color.b, color.a);
    }

    public Color cpy() {
        return new Color(this);
    }

    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }
}
