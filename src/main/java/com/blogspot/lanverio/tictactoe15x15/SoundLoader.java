/*
 * Turns a sound file name into a FloatListener that can be played later.
 */
package com.blogspot.lanverio.tictactoe15x15;

public interface SoundLoader {
    FloatListener loadSound(String name);
}
