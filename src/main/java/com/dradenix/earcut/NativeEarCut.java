/*
 * Triangulates a flat x, y array by ear clipping. earcut copies each ring into a circular doubly
 * linked list of Node, bridges every hole into the outer ring, and hands the single merged ring to
 * earcutLinked, which clips ears and emits index triples. When a full lap finds no ear,
 * earcutLinked escalates through three passes: drop duplicate or collinear points, cure small
 * self-intersections, then split along a valid diagonal. All helpers share area()'s sign: negative
 * is a convex turn. Links are changed in place, and a removed node keeps its own prev/next, so
 * callers can still step from it.
 */
package com.dradenix.earcut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Triangulates a polygon with holes by ear clipping (the earcut method): the outer ring's points
 * first, then the holes', two floats (x, y) per point; holeIndices are the point indices where
 * each hole starts. Returns point indices, three per triangle.
 */
public final class NativeEarCut {

    private NativeEarCut() {
    }

    /**
     * One ring vertex. i is the point index, that is the float offset / 2, and it is what appears
     * in the output. Copies made by splitPolygon share i with their original. steiner keeps a
     * one-point hole from being dropped by filterPoints.
     */
    private static final class Node {
        final int i;
        final float x;
        final float y;
        Node prev;
        Node next;
        boolean steiner;

        Node(int i, float x, float y) {
            this.i = i;
            this.x = x;
            this.y = y;
        }
    }

    public static int[] earcut(float[] data, int[] holeIndices) {
        boolean hasHoles = holeIndices != null && holeIndices.length > 0;
        // holeIndices hold point indices, so they are doubled to get float offsets; e.g.
        // holeIndices {4} over 12 floats gives outer floats 0..7 (points 0–3) and a hole of points
        // 4–5.
        int outerLen = hasHoles ? holeIndices[0] * 2 : data.length;
        Node outer = linkedList(data, 0, outerLen, true);
        List<Integer> triangles = new ArrayList<>();
        // next == prev holds for a ring of one or two nodes, which cannot form a triangle.
        if (outer == null || outer.next == outer.prev) {
            return new int[0];
        }
        if (hasHoles) {
            // Merging holes may change which node the ring starts from, so the returned node
            // replaces outer.
            outer = eliminateHoles(data, holeIndices, outer);
        }
        earcutLinked(outer, triangles, 0);
        int[] result = new int[triangles.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = triangles.get(i);
        }
        return result;
    }

    /**
     * Fills floats [start, end) into a ring, forward or backward so that the winding matches
     * clockwise judged by signedArea's sign. Outer rings ask for true and holes for false, so
     * holes always wind opposite to the outer ring. Returns the last node inserted, or null for an
     * empty range.
     */
    private static Node linkedList(float[] data, int start, int end, boolean clockwise) {
        Node last = null;
        if (clockwise == (signedArea(data, start, end) > 0)) {
            for (int i = start; i < end; i += 2) {
                last = insertNode(i / 2, data[i], data[i + 1], last);
            }
        } else {
            for (int i = end - 2; i >= start; i -= 2) {
                last = insertNode(i / 2, data[i], data[i + 1], last);
            }
        }
        // A ring whose last point repeats its first would have a zero-length closing edge, so that
        // node is dropped.
        if (last != null && equals(last, last.next)) {
            removeNode(last);
            last = last.next;
        }
        return last;
    }

    /**
     * Removes nodes that equal their successor or are collinear with their neighbours, from start
     * round to end (whole ring when end is null). It returns a surviving node, or a lone
     * self-linked node when the ring collapses.
     */
    private static Node filterPoints(Node start, Node end) {
        if (start == null) {
            return null;
        }
        if (end == null) {
            end = start;
        }
        Node p = start;
        boolean again;
        do {
            again = false;
            if (!p.steiner && (equals(p, p.next) || area(p.prev, p, p.next) == 0)) {
                removeNode(p);
                // Steps back and moves end there, because the predecessor may now be collinear
                // with its new neighbour; the loop stops only after a lap with no removal.
                p = end = p.prev;
                if (p == p.next) {
                    break;
                }
                again = true;
            } else {
                p = p.next;
            }
        } while (again || p != end);
        return end;
    }

    /**
     * Clips ears until only two nodes remain. Each clip emits prev, ear, next and resets stop, so
     * a pass counts as failed only after a full lap finds no ear. Each failed pass hands the ring
     * on to the next, stronger pass.
     */
    private static void earcutLinked(Node ear, List<Integer> triangles, int pass) {
        if (ear == null) {
            return;
        }
        Node stop = ear;
        while (ear.prev != ear.next) {
            Node prev = ear.prev;
            Node next = ear.next;
            if (isEar(ear)) {
                triangles.add(prev.i);
                triangles.add(ear.i);
                triangles.add(next.i);
                removeNode(ear);
                // Resumes two nodes past the clipped ear, not at next.
                ear = next.next;
                stop = next.next;
                continue;
            }
            ear = next;
            if (ear == stop) {
                if (pass == 0) {
                    earcutLinked(filterPoints(ear, null), triangles, 1);
                } else if (pass == 1) {
                    ear = cureLocalIntersections(filterPoints(ear, null), triangles);
                    earcutLinked(ear, triangles, 2);
                } else if (pass == 2) {
                    splitEarcut(ear, triangles);
                }
                // The recursive call has taken over the ring, so this level stops.
                break;
            }
        }
    }

    /**
     * Rejects a reflex or flat corner (area >= 0), then any other node that lies in the triangle
     * and is itself reflex or flat. Convex nodes inside the triangle do not block the ear. The
     * scan runs from c.next up to but not including a.
     */
    private static boolean isEar(Node ear) {
        Node a = ear.prev;
        Node b = ear;
        Node c = ear.next;
        if (area(a, b, c) >= 0) {
            return false;
        }
        Node p = ear.next.next;
        while (p != ear.prev) {
            if (pointInTriangle(a.x, a.y, b.x, b.y, c.x, c.y, p.x, p.y) && area(p.prev, p, p.next) >= 0) {
                return false;
            }
            p = p.next;
        }
        return true;
    }

    /**
     * Where edge a→p and edge p.next→b cross, and a–b lies inside at both ends, emits triangle a,
     * p, b and removes p and p.next. Returns the filtered ring.
     */
    private static Node cureLocalIntersections(Node start, List<Integer> triangles) {
        Node p = start;
        do {
            Node a = p.prev;
            Node b = p.next.next;
            if (!equals(a, b) && intersects(a, p, p.next, b) && locallyInside(a, b) && locallyInside(b, a)) {
                triangles.add(a.i);
                triangles.add(p.i);
                triangles.add(b.i);
                removeNode(p);
                removeNode(p.next);
                // Resets start to b so the lap runs until a full cycle makes no change.
                p = start = b;
            }
            p = p.next;
        } while (p != start);
        return filterPoints(p, null);
    }

    /**
     * Tries every node pair at least two apart. The first valid diagonal splits the ring; both
     * halves are filtered around the new edge and triangulated from pass 0. If no pair qualifies,
     * no further triangles are added.
     */
    private static void splitEarcut(Node start, List<Integer> triangles) {
        Node a = start;
        do {
            Node b = a.next.next;
            while (b != a.prev) {
                // Equal i would be the two copies of a bridge endpoint.
                if (a.i != b.i && isValidDiagonal(a, b)) {
                    Node c = splitPolygon(a, b);
                    a = filterPoints(a, a.next);
                    c = filterPoints(c, c.next);
                    earcutLinked(a, triangles, 0);
                    earcutLinked(c, triangles, 0);
                    return;
                }
                b = b.next;
            }
            a = a.next;
        } while (a != start);
    }

    /**
     * Builds each hole ring, keeps its leftmost node, and sorts those nodes by x ascending. Holes
     * are then bridged in that order, so a later hole may connect to an earlier merged one. E.g.
     * holeIndices {4, 8} over 20 floats: the first hole is floats 8..15 and the second is 16..19.
     */
    private static Node eliminateHoles(float[] data, int[] holeIndices, Node outer) {
        List<Node> queue = new ArrayList<>();
        for (int i = 0; i < holeIndices.length; i++) {
            int start = holeIndices[i] * 2;
            int end = i < holeIndices.length - 1 ? holeIndices[i + 1] * 2 : data.length;
            Node list = linkedList(data, start, end, false);
            if (list == null) {
                continue;
            }
            // A one-point hole is a self-linked node.
            if (list == list.next) {
                list.steiner = true;
            }
            queue.add(getLeftmost(list));
        }
        Collections.sort(queue, new Comparator<Node>() {
            @Override
            public int compare(Node a, Node b) {
                return Float.compare(a.x, b.x);
            }
        });
        for (Node hole : queue) {
            outer = eliminateHole(hole, outer);
        }
        return outer;
    }

    /**
     * Joins the hole through a two-way seam: splitPolygon duplicates both endpoints, and each side
     * is filtered of zero-length or collinear nodes. If no bridge is found, the hole is skipped
     * and outer is returned unchanged.
     */
    private static Node eliminateHole(Node hole, Node outer) {
        Node bridge = findHoleBridge(hole, outer);
        if (bridge == null) {
            return outer;
        }
        Node bridgeReverse = splitPolygon(bridge, hole);
        filterPoints(bridgeReverse, bridgeReverse.next);
        return filterPoints(bridge, bridge.next);
    }

    /**
     * Casts a ray leftward from the hole's leftmost point and finds the nearest crossing on an
     * edge running from higher to lower y. m is that edge's endpoint with the smaller x. Then,
     * among reflex nodes inside triangle hole, crossing, m, it picks the one with the smallest
     * angle to the ray.
     */
    private static Node findHoleBridge(Node hole, Node outer) {
        Node p = outer;
        float hx = hole.x;
        float hy = hole.y;
        float qx = Float.NEGATIVE_INFINITY;
        Node m = null;
        do {
            if (hy <= p.y && hy >= p.next.y && p.next.y != p.y) {
                // Example: edge (2,10)→(0,0) and hy = 5 give x = 2 + (−5)(−2)/(−10) = 1. qx
                // becomes 1, and m becomes (0,0) because 2 < 0 is false.
                float x = p.x + (hy - p.y) * (p.next.x - p.x) / (p.next.y - p.y);
                if (x <= hx && x > qx) {
                    qx = x;
                    m = p.x < p.next.x ? p : p.next;
                    // The ray hits a vertex exactly, so that vertex is the bridge.
                    if (x == hx) {
                        return m;
                    }
                }
            }
            p = p.next;
        } while (p != outer);
        if (m == null) {
            return null;
        }
        Node stop = m;
        float mx = m.x;
        float my = m.y;
        float tanMin = Float.POSITIVE_INFINITY;
        p = m;
        do {
            if (hx >= p.x && p.x >= mx && hx != p.x
                    && pointInTriangle(hy < my ? hx : qx, hy, mx, my, hy < my ? qx : hx, hy, p.x, p.y)) {
                // hx != p.x together with hx >= p.x keeps the divisor positive.
                float tan = Math.abs(hy - p.y) / (hx - p.x);
                // Ties on angle prefer the rightmost node; ties on x as well are settled by
                // sectorContainsSector.
                if (locallyInside(p, hole) && (tan < tanMin || (tan == tanMin && (p.x > m.x
                        || (p.x == m.x && sectorContainsSector(m, p)))))) {
                    m = p;
                    tanMin = tan;
                }
            }
            p = p.next;
        } while (p != stop);
        return m;
    }

    private static boolean sectorContainsSector(Node m, Node p) {
        return area(m.prev, m, p.prev) < 0 && area(p.next, m, m.next) < 0;
    }

    /**
     * Smallest x, with ties broken by smallest y.
     */
    private static Node getLeftmost(Node start) {
        Node p = start;
        Node leftmost = start;
        do {
            if (p.x < leftmost.x || (p.x == leftmost.x && p.y < leftmost.y)) {
                leftmost = p;
            }
            p = p.next;
        } while (p != start);
        return leftmost;
    }

    /**
     * All three cross products must be >= 0, so points on an edge count as inside; the result
     * depends on the a, b, c order.
     */
    private static boolean pointInTriangle(float ax, float ay, float bx, float by, float cx, float cy, float px, float py) {
        return (cx - px) * (ay - py) >= (ax - px) * (cy - py)
                && (ax - px) * (by - py) >= (bx - px) * (ay - py)
                && (bx - px) * (cy - py) >= (cx - px) * (by - py);
    }

    /**
     * a and b must not be neighbours, and a–b must cross no edge. Either the diagonal is inside at
     * both ends, its midpoint is inside and it is not collinear with both adjacent edges, or a and
     * b sit at the same spot with both turning positive.
     */
    private static boolean isValidDiagonal(Node a, Node b) {
        return a.next.i != b.i && a.prev.i != b.i && !intersectsPolygon(a, b)
                && (locallyInside(a, b) && locallyInside(b, a) && middleInside(a, b)
                && (area(a.prev, a, b.prev) != 0 || area(a, b.prev, b) != 0)
                || equals(a, b) && area(a.prev, a, a.next) > 0 && area(b.prev, b, b.next) > 0);
    }

    /**
     * Twice the signed triangle area: (0,0), (1,0), (1,1) gives 0·0 − 1·1 = −1, which is the
     * convex sign isEar needs.
     */
    private static float area(Node p, Node q, Node r) {
        return (q.y - p.y) * (r.x - q.x) - (q.x - p.x) * (r.y - q.y);
    }

    private static boolean equals(Node a, Node b) {
        return a.x == b.x && a.y == b.y;
    }

    /**
     * Proper crossings show as differing orientation signs on both segments; collinear touching
     * cases fall to onSegment.
     */
    private static boolean intersects(Node p1, Node q1, Node p2, Node q2) {
        int o1 = sign(area(p1, q1, p2));
        int o2 = sign(area(p1, q1, q2));
        int o3 = sign(area(p2, q2, p1));
        int o4 = sign(area(p2, q2, q1));
        if (o1 != o2 && o3 != o4) {
            return true;
        }
        return o1 == 0 && onSegment(p1, p2, q1) || o2 == 0 && onSegment(p1, q2, q1)
                || o3 == 0 && onSegment(p2, p1, q2) || o4 == 0 && onSegment(p2, q1, q2);
    }

    /**
     * A bounding-box test only; callers use it when the orientation is 0, i.e. the points are
     * collinear.
     */
    private static boolean onSegment(Node p, Node q, Node r) {
        return q.x <= Math.max(p.x, r.x) && q.x >= Math.min(p.x, r.x)
                && q.y <= Math.max(p.y, r.y) && q.y >= Math.min(p.y, r.y);
    }

    private static int sign(float v) {
        return v > 0 ? 1 : v < 0 ? -1 : 0;
    }

    private static boolean intersectsPolygon(Node a, Node b) {
        Node p = a;
        do {
            // Edges touching a or b are skipped by index, which also skips the duplicate bridge
            // copies.
            if (p.i != a.i && p.next.i != a.i && p.i != b.i && p.next.i != b.i && intersects(p, p.next, a, b)) {
                return true;
            }
            p = p.next;
        } while (p != a);
        return false;
    }

    /**
     * At a convex a, b must lie between the directions to a.next and a.prev; at a reflex a, b only
     * has to avoid the outer wedge.
     */
    private static boolean locallyInside(Node a, Node b) {
        return area(a.prev, a, a.next) < 0
                ? area(a, b, a.next) >= 0 && area(a, a.prev, b) >= 0
                : area(a, b, a.prev) < 0 || area(a, a.next, b) < 0;
    }

    /**
     * Even-odd count of ring edges that cross the horizontal line through the midpoint of a–b, to
     * the right of that midpoint.
     */
    private static boolean middleInside(Node a, Node b) {
        Node p = a;
        boolean inside = false;
        float px = (a.x + b.x) / 2;
        float py = (a.y + b.y) / 2;
        do {
            if (((p.y > py) != (p.next.y > py)) && p.next.y != p.y
                    && (px < (p.next.x - p.x) * (py - p.y) / (p.next.y - p.y) + p.x)) {
                inside = !inside;
            }
            p = p.next;
        } while (p != a);
        return inside;
    }

    /**
     * Cuts the ring along a–b: a now links to b, and the copies form b2→a2→an…bp→b2. Returns b2,
     * the start of the second ring.
     */
    private static Node splitPolygon(Node a, Node b) {
        Node a2 = new Node(a.i, a.x, a.y);
        Node b2 = new Node(b.i, b.x, b.y);
        Node an = a.next;
        Node bp = b.prev;
        a.next = b;
        b.prev = a;
        a2.next = an;
        an.prev = a2;
        b2.next = a2;
        a2.prev = b2;
        bp.next = b2;
        b2.prev = bp;
        return b2;
    }

    /**
     * Inserts after last, or starts a one-node ring, and returns the new node.
     */
    private static Node insertNode(int i, float x, float y, Node last) {
        Node p = new Node(i, x, y);
        if (last == null) {
            p.prev = p;
            p.next = p;
        } else {
            p.next = last.next;
            p.prev = last;
            last.next.prev = p;
            last.next = p;
        }
        return p;
    }

    private static void removeNode(Node p) {
        p.next.prev = p.prev;
        p.prev.next = p.next;
    }

    /**
     * Sums (x_j − x_i)(y_i + y_j) over each edge, starting with the closing edge from the last
     * point. The square (0,0), (1,0), (1,1), (0,1) gives 2, which is positive.
     */
    private static double signedArea(float[] data, int start, int end) {
        double sum = 0;
        for (int i = start, j = end - 2; i < end; j = i, i += 2) {
            sum += (data[j] - data[i]) * (data[i + 1] + data[j + 1]);
        }
        return sum;
    }
}
