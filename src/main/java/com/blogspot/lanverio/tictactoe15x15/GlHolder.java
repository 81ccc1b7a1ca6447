/*
 * Pairs a GL surface view with the GL10 handle supplied to it later, and reports the view's
 * current size.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

public class GlHolder {
    GLSurfaceView view;
    GL10 gl;

    GlHolder(GLSurfaceView view) {
        this.view = view;
    }

    public GL10 getGl() {
        return gl;
    }

    /**
     * Until this is called, getGl returns null.
     */
    void setGl(GL10 gl) {
        this.gl = gl;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }
}
