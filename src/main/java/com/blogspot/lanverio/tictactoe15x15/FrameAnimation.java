/*
 * Picks one frame of a fixed frame sequence from elapsed time and a fixed duration per frame.
 */
package com.blogspot.lanverio.tictactoe15x15;

public class FrameAnimation {

    final float frameDuration;
    final TextureRegion[] frames;

    public FrameAnimation(float frameDuration, TextureRegion... frames) {
        this.frameDuration = frameDuration;
        this.frames = frames;
    }

    public TextureRegion pickFrame(float time, int playMode) {
        // Play mode 1 holds the last frame, and any other mode loops. With 6 frames of 0.05 s,
        // time 0.4 gives index 8: clamped to 5, or 8 % 6 = 2.
        int frameIndex = (int)(time / frameDuration);
        if (playMode == 1) {
            frameIndex = Math.min(frames.length - 1, frameIndex);
        } else {
            frameIndex = frameIndex % frames.length;
        }
        return frames[frameIndex];
    }
}
