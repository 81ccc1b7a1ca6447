/*
 * Batches textured quads into one float array and draws them with a single indexed call per flush.
 * Each vertex takes 4 floats (x, y, u, v) and each quad 4 vertices, while the index buffer built
 * once in the constructor turns every quad into two triangles. The caller runs begin (binds a
 * texture and resets the counts), then any number of drawRegion or drawRotatedRegion calls, then
 * flush, which uploads the floats to the VertexArray and draws them. All quads between begin and
 * flush share one texture, and drawing more than maxSprites quads overruns the array.
 */
package com.blogspot.lanverio.tictactoe15x15;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBatch {
    final VertexArray mesh;
    final float[] vertices;
    /**
     * Counts floats written, not vertices: each quad adds 16.
     */
    int vertexCount;
    int spriteCount;
    /**
     * Lets flush skip the upload and draw when no quad has been added since the last flush.
     */
    private boolean dirty = false;

    public SpriteBatch(GlHolder glHolder, int maxSprites) {
        // For example, 5000 sprites need 20000 vertices, 30000 indices and 80000 floats.
        int maxVertices = maxSprites * 4;
        int maxIndices = maxSprites * 6;
        vertices = new float[maxVertices * 4];
        mesh = new VertexArray(glHolder, maxVertices, maxIndices, false, true);
        vertexCount = 0;
        spriteCount = 0;

        short[] indices = new short[maxIndices];
        int j = 0;
        // Quad k uses vertices j = 4k .. 4k+3 and yields the triangles (j, j+1, j+2) and (j+2,
        // j+3, j); for k = 1 that is 4,5,6,6,7,4.
        for (int i = 0; i < indices.length; i += 6, j += 4) {
            indices[i + 0] = (short) (j + 0);
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) (j + 0);
        }

        mesh.setIndices(indices, 0, indices.length);
    }

    public void flush() {
        if (!dirty) return;
        // vertexCount is already a float count, which is the length setVertices expects.
        mesh.setVertices(vertices, 0, vertexCount);
        mesh.bind();
        // Six indices per quad, so 3 quads draw 18 indices.
        mesh.draw(GL10.GL_TRIANGLES, 0, spriteCount * 6);
        mesh.unbind();
        dirty = false;
    }
    
    public void drawRotatedRegion(float x, float y, float width, float height,
            float rotation,TextureRegion region) {
		float halfWidth = width / 2;
		float halfHeight = height / 2;

		// Degrees times degreesToRadians; 90 gives about 1.5708.
		float rad = rotation * Vector2.degreesToRadians;
		float cos = (float)Math.cos(rad);
		float sin = (float)Math.sin(rad);

		// Rotates the corner (-halfWidth, -halfHeight) about the origin and moves it to the centre
		// x,y; at 90 degrees cos is 0 and sin is 1, so x1 = x + halfHeight and y1 = y - halfWidth.
		float x1 = -halfWidth * cos - (-halfHeight) * sin + x;
		float y1 = -halfWidth * sin + (-halfHeight) * cos + y;

		vertices[vertexCount++] = x1;
		vertices[vertexCount++] = y1;
		// Corners go counter-clockwise from the lower-left, with v2 on the two lower corners and
		// v1 on the two upper ones, the same layout drawRegion uses.
		vertices[vertexCount++] =  region.u1;
		vertices[vertexCount++] =  region.v2;

		float x2 = halfWidth * cos - (-halfHeight) * sin + x;
		float y2 = halfWidth * sin + (-halfHeight) * cos + y;

		vertices[vertexCount++] = x2;
		vertices[vertexCount++] = y2;
		vertices[vertexCount++] =  region.u2;
		vertices[vertexCount++] =  region.v2;

		float x3 = halfWidth * cos - halfHeight * sin + x;
		float y3 = halfWidth * sin + halfHeight * cos + y;

		vertices[vertexCount++] = x3;
		vertices[vertexCount++] = y3;
		vertices[vertexCount++] =  region.u2;
		vertices[vertexCount++] =  region.v1;

		float x4 = -halfWidth * cos - halfHeight * sin + x;
		float y4 = -halfWidth * sin + halfHeight * cos + y;

		vertices[vertexCount++] = x4;
		vertices[vertexCount++] = y4;
		vertices[vertexCount++] =  region.u1;
		vertices[vertexCount++] =  region.v1;

		spriteCount++;
        dirty = true;
	}

    public void drawRegion(float x, float y, float width, float height,TextureRegion region) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;

        // An axis-aligned quad centred on x,y: a 540x960 quad at 270,480 spans 0..540 by 0..960.
        float x1 = x - halfWidth;
        float y1 = y - halfHeight;

        float x2 = x + halfWidth;
        float y2 = y + halfHeight;

        vertices[vertexCount++] = x1;
        vertices[vertexCount++] = y1;
        vertices[vertexCount++] =  region.u1;
        vertices[vertexCount++] =  region.v2;

        vertices[vertexCount++] = x2;
        vertices[vertexCount++] = y1;
        vertices[vertexCount++] =  region.u2;
        vertices[vertexCount++] =  region.v2;

        vertices[vertexCount++] = x2;
        vertices[vertexCount++] = y2;
        vertices[vertexCount++] =  region.u2;
        vertices[vertexCount++] =  region.v1;

        vertices[vertexCount++] = x1;
        vertices[vertexCount++] = y2;
        vertices[vertexCount++] =  region.u1;
        vertices[vertexCount++] =  region.v1;

        spriteCount++;
        dirty = true;
    }

    public void begin(Texture texture) {
        // Resets both counts without drawing, so quads added since the last flush are dropped.
        texture.bind();
        spriteCount = 0;
        vertexCount = 0;
    }
}
