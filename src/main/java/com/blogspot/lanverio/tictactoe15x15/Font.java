/*
 * Cuts a texture into 96 glyph regions for the printable characters and draws a string one glyph
 * after another with a fixed, scaled advance.
 */
package com.blogspot.lanverio.tictactoe15x15;

public class Font {
    public final Texture texture;
    public final int glyphWidth;
    public final int glyphHeight;
    public final TextureRegion[] glyphs = new TextureRegion[96];
    final float scale = 0.6f;

    public Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth, int glyphHeight) {
        this.texture = texture;
        // Drawn size is 60% of the source glyph, truncated; e.g. 32 becomes 19, while the regions
        // below keep the full source size.
        this.glyphWidth = (int)(glyphWidth * scale);
        this.glyphHeight = (int)(glyphHeight * scale);
        int x = offsetX;
        int y = offsetY;
        for (int i = 0; i < 96; i++) {
            glyphs[i] = new TextureRegion(texture, x, y, glyphWidth, glyphHeight);
            x += glyphWidth;
            // Regions fill left to right, dropping one glyph row after every glyphsPerRow regions.
            if (x == offsetX + glyphsPerRow * glyphWidth) {
                x = offsetX;
                y += glyphHeight;
            }
        }
    }

    public void drawText(SpriteBatch batch, String text, float x, float y) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            // Space maps to index 0; e.g. 'A' (65) gives 33. Characters outside the 96 are skipped
            // without advancing x.
            int c = text.charAt(i) - 32;
            if (c < 0 || c > glyphs.length - 1)
                continue;

            TextureRegion glyph = glyphs[c];
            batch.drawRegion(x, y, this.glyphWidth, this.glyphHeight, glyph);
            x += glyphWidth;
        }
    }
}
