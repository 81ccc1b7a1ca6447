/*
 * Keeps vertex data for OpenGL ES 1.x client arrays in a direct, native-order FloatBuffer, with
 * optional 16-bit indices in a ShortBuffer. Each vertex interleaves a 2-float position, an
 * optional 4-float colour and optional 2-float texture coordinates, and stride is the byte size of
 * one vertex. Callers fill the buffers with setVertices or setIndices, call bind to point GL at
 * each attribute inside the stride, then call draw and unbind. draw uses glDrawElements when an
 * index buffer exists and glDrawArrays when it does not.
 */
package com.blogspot.lanverio.tictactoe15x15;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class VertexArray {
    final FloatBuffer vertexBuffer;
    final ShortBuffer indexBuffer;
    final GlHolder glHolder;
    final boolean useColor;
    final boolean useTexCoords;
    final int stride;

    public VertexArray(GlHolder glHolder, int maxVertices, int maxIndices,
                       boolean useColor, boolean useTexCoords) {
        this.glHolder = glHolder;
        this.useColor = useColor;
        this.useTexCoords = useTexCoords;
        // Texture coordinates without colour give 4 floats, so the stride is 16 bytes.
        int vertexEntries = 2 + (useColor ? 4 : 0) + (useTexCoords ? 2 : 0);
        this.stride = vertexEntries * 4;

        // Direct, native-order storage is what GL's pointer calls read from Java buffers.
        ByteBuffer buffer = ByteBuffer.allocateDirect(maxVertices * stride);
        buffer.order(ByteOrder.nativeOrder());
        vertexBuffer = buffer.asFloatBuffer();

        // With maxIndices of 0 there is no index buffer, draw falls back to glDrawArrays, and
        // setIndices must not be called.
        if (maxIndices > 0) {
            buffer = ByteBuffer.allocateDirect(maxIndices * (Short.SIZE / 8));
            buffer.order(ByteOrder.nativeOrder());
            indexBuffer = buffer.asShortBuffer();
        } else {
            indexBuffer = null;
        }
    }

    public void bind() {
        GL10 gl = glHolder.getGl();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // The buffer position sets where each pointer starts: position at float 0, colour at float
        // 2.
        vertexBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, stride, vertexBuffer);

        if (useColor) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            vertexBuffer.position(2);
            gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertexBuffer);
        }

        if (useTexCoords) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // Texture coordinates follow the colour at float 6, or the position at float 2 when
            // there is no colour.
            vertexBuffer.position(useColor ? 6 : 2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertexBuffer);
        }

    }

    public void draw(int primitiveType, int offset, int numVertices) {
        GL10 gl = glHolder.getGl();
        if (indexBuffer != null) {
            // With indices, offset and numVertices count indices; without them, they count
            // vertices.
            indexBuffer.position(offset);
            gl.glDrawElements(primitiveType, numVertices,
                    GL10.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            gl.glDrawArrays(primitiveType, offset, numVertices);
        }
    }

    public void setVertices(float[] vertices, int offset, int length) {
        // clear, put and flip leave position 0 and limit equal to length, ready for bind.
        vertexBuffer.clear();
        vertexBuffer.put(vertices, offset, length);
        vertexBuffer.flip();
    }

    public void setIndices(short[] indices, int offset, int length) {
        indexBuffer.clear();
        indexBuffer.put(indices, offset, length);
        indexBuffer.flip();
    }

    public void unbind() {
        GL10 gl = glHolder.getGl();
        // Only the optional arrays are disabled; GL_VERTEX_ARRAY stays enabled after unbind.
        if (useTexCoords)
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        if (useColor)
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }
}
