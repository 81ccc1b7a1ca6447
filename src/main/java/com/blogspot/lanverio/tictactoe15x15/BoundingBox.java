/*
 * Axis-aligned rectangle kept as its top-left corner, width and height, plus the other three
 * corners as separate points so callers can read any corner directly; the constructor and
 * setCentered both keep all four corners in step with the size.
 */
package com.blogspot.lanverio.tictactoe15x15;

public class BoundingBox {
    final Vector2 topLeft;
    public float width;
    public float height;

    final Vector2 bottomLeft;
    final Vector2 topRight;
    final Vector2 bottomRight;

    BoundingBox(float x, float y, float width, float height) {
        this.topLeft = new Vector2(x, y);
        this.width = width;
        this.height = height;
        bottomLeft = new Vector2(x , y + height);
        topRight = new Vector2(x + width, y);
        bottomRight = new Vector2(x + width, y + height);
    }

    /**
     * Example: center (100, 50) with size 40 by 20 gives x from 80 to 120 and y from 40 to 60. The
     * corner vectors are changed in place rather than replaced.
     */
    void setCentered(float centerX, float centerY, float width, float height) {
        float left = centerX - width / 2;
        float top = centerY - height / 2;
        topLeft.set(left, top);
        this.width = width;
        this.height = height;
        bottomLeft.set(left, centerY + height / 2);
        topRight.set(centerX + width / 2, top);
        bottomRight.set(centerX + width / 2, centerY + height / 2);
    }
}
