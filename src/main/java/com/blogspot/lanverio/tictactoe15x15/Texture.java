/*
 * Loads an image asset into an OpenGL texture and keeps its id, pixel size and filter settings.
 * The constructor reads the file through the activity's AssetOpener, decodes it to a Bitmap,
 * uploads it under a newly generated texture id and sets nearest filtering. reload runs the same
 * load again and then restores the filters that were last set. bind makes this texture current,
 * which texturing calls and setFilter need first.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class Texture {

    GlHolder glHolder;
    AssetOpener fileIo;
    String fileName;
    int textureId;
    /**
     * Recorded by setFilter so that reload can reapply them after load resets them to nearest.
     */
    int minFilter;
    int magFilter;
    /**
     * Pixel size of the decoded bitmap; TextureRegion divides by these values to get coordinates
     * in 0..1.
     */
    int width;
    int height;

    public Texture(GameActivity game, String fileName) {
        this.glHolder = game.getGlHolder();
        this.fileIo = game.getFileIo();
        this.fileName = fileName;
        load();
    }

    private void load() {
        GL10 gl = glHolder.getGl();
        int[] textureIds = new int[1];
        // Every call generates a fresh id, reload included, and textureId is replaced by it.
        gl.glGenTextures(1, textureIds, 0);
        textureId = textureIds[0];

        InputStream in = null;
        try {
            in = fileIo.open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            // texImage2D and setFilter act on the bound texture, so the bind has to come first.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            setFilter(GL10.GL_NEAREST, GL10.GL_NEAREST);
            // Binding id 0 afterwards leaves no texture bound once loading is done.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        } catch (IOException e) {
            // A failed open or read becomes an unchecked exception that carries the file name.
            throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
        } finally {
            // Closed on both the success and the failure path; a failure while closing is ignored.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                }
        }

    }

    public void reload() {
        // load sets nearest filters, so the chosen ones are kept to be applied again.
        int minFilter = this.minFilter, magFilter = this.magFilter;
        load();
        bind();
        setFilter(minFilter, magFilter);
        glHolder.getGl().glBindTexture(GL10.GL_TEXTURE_2D, 0);
    }

    /**
     * Acts on whichever texture is currently bound, so the caller binds this one first, as reload
     * does.
     */
    public void setFilter(int minFilter, int magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;

        GL10 gl = glHolder.getGl();
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                minFilter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                magFilter);
    }

    public void bind() {
        GL10 gl = glHolder.getGl();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }
}
