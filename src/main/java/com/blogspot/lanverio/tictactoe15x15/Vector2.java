/*
 * Mutable 2D vector whose methods change it in place and return it, so calls can be chained.
 */
package com.blogspot.lanverio.tictactoe15x15;

public class Vector2 {

    /**
     * Multiply degrees by degreesToRadians (180 gives about 3.1416) and radians by
     * radiansToDegrees to go back.
     */
    public static float degreesToRadians = 0.017453294f;
    public static float radiansToDegrees = 57.295776f;

    public float x, y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 add(Vector2 other) {
        this.x += other.x;
        this.y += other.y;
        return this;
    }

    public Vector2 subtract(float x, float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }
}
