/*
 * Places a rectangle by its centre and keeps matching bounds measured from its minimum corner.
 */
package com.blogspot.lanverio.tictactoe15x15;

public class Widget {
    public final Vector2 position;
    public final BoundingBox bounds;

    public Widget(float x, float y, float width, float height) {
        position = new Vector2(x, y);
        // E.g. x 100 and width 40 give a minimum x of 80.
        bounds = new BoundingBox(x - width / 2, y - height / 2, width, height);
    }
}
