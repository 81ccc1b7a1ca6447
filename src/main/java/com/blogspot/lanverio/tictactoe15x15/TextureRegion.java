/*
 * Converts a pixel rectangle of a texture into 0..1 coordinates; for example, x=64 and width=64 on
 * a 256-wide texture give u1=0.25 and u2=0.5.
 */
package com.blogspot.lanverio.tictactoe15x15;

public class TextureRegion {
    public final float u1, v1;
    public final float u2, v2;
    public final Texture texture;

    public TextureRegion(Texture texture, float x, float y, float width,
                         float height) {
        this.u1 = x / texture.width;
        this.v1 = y / texture.height;
        this.u2 = this.u1 + width / texture.width;
        this.v2 = this.v1 + height / texture.height;
        this.texture = texture;
    }
}
