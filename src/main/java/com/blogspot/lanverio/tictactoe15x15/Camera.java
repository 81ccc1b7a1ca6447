package com.blogspot.lanverio.tictactoe15x15;

import javax.microedition.khronos.opengles.GL10;

/**
 * Orthographic 2D camera: a world of width by height units, y up, seen around position and
 * scaled by zoom (2 shows twice as much).
 */
public class Camera {
    public final Vector2 position;
    public float zoom;
    public final float width;
    public final float height;
    final GlHolder glHolder;

    public Camera(GlHolder glHolder, float width, float height) {
        this.glHolder = glHolder;
        this.width = width;
        this.height = height;
        this.position = new Vector2(width / 2, height / 2);
        this.zoom = 1;
    }

    public void apply() {
        GL10 gl = glHolder.getGl();
        gl.glViewport(0, 0, glHolder.getWidth(), glHolder.getHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(position.x - width * zoom / 2, position.x + width * zoom / 2,
                position.y - height * zoom / 2, position.y + height * zoom / 2, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Turns a point in view pixels (y down) into world units in place.
     */
    public void touchToWorld(Vector2 touch) {
        touch.x = (touch.x / (float) glHolder.getWidth()) * width * zoom;
        touch.y = (1 - touch.y / (float) glHolder.getHeight()) * height * zoom;
        touch.add(position).subtract(width * zoom / 2, height * zoom / 2);
    }
}
