package com.dradenix.earcut;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The radar's rain areas are drawn as triangles: the triangles must cover a polygon exactly and
 * leave its holes open.
 */
public class NativeEarCutTest {

    private static double area(float[] points, int[] triangles) {
        double sum = 0;
        for (int i = 0; i < triangles.length; i += 3) {
            float ax = points[triangles[i] * 2], ay = points[triangles[i] * 2 + 1];
            float bx = points[triangles[i + 1] * 2], by = points[triangles[i + 1] * 2 + 1];
            float cx = points[triangles[i + 2] * 2], cy = points[triangles[i + 2] * 2 + 1];
            sum += Math.abs((bx - ax) * (cy - ay) - (cx - ax) * (by - ay)) / 2;
        }
        return sum;
    }

    @Test
    public void squareIsTwoTriangles() {
        float[] square = {0, 0, 10, 0, 10, 10, 0, 10};
        int[] triangles = NativeEarCut.earcut(square, new int[]{});
        assertEquals(6, triangles.length);
        assertEquals(100, area(square, triangles), 1e-6);
    }

    @Test
    public void holeIsLeftOut() {
        // a 10x10 square with a 4x4 hole in the middle; the hole starts at point 4
        float[] points = {0, 0, 10, 0, 10, 10, 0, 10, 3, 3, 3, 7, 7, 7, 7, 3};
        int[] triangles = NativeEarCut.earcut(points, new int[]{4});
        assertEquals(8 * 3, triangles.length);
        assertEquals(100 - 16, area(points, triangles), 1e-6);
    }

    @Test
    public void concavePolygonKeepsItsNotch() {
        // a U shape: 3 wide, 3 high, the middle column open down to 1
        float[] u = {0, 0, 3, 0, 3, 3, 2, 3, 2, 1, 1, 1, 1, 3, 0, 3};
        int[] triangles = NativeEarCut.earcut(u, null);
        assertEquals(6 * 3, triangles.length);
        assertEquals(9 - 2, area(u, triangles), 1e-6);
    }
}
