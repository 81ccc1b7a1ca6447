/*
 * Overlap and containment tests on BoundingBox values, computed from topLeft, width and height
 * rather than the stored corner points.
 */
package com.blogspot.lanverio.tictactoe15x15;

public class Collisions {
    /**
     * Comparisons are strict, so boxes that only share an edge, such as x 0..10 and x 10..20, do
     * not intersect.
     */
    public static boolean intersects(BoundingBox bounds1, BoundingBox bounds2) {
        return bounds1.topLeft.x < bounds2.topLeft.x + bounds2.width
                && bounds1.topLeft.x + bounds1.width > bounds2.topLeft.x
                && bounds1.topLeft.y < bounds2.topLeft.y + bounds2.height
                && bounds1.topLeft.y + bounds1.height > bounds2.topLeft.y;
    }

    /**
     * Comparisons are inclusive, so a point lying exactly on the border counts as inside.
     */
    public static boolean containsPoint(BoundingBox box, Vector2 point) {
        return box.topLeft.x <= point.x && box.topLeft.x + box.width >= point.x
                && box.topLeft.y <= point.y && box.topLeft.y + box.height >= point.y;
    }
}
