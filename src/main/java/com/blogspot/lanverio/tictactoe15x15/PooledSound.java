package com.blogspot.lanverio.tictactoe15x15;

import android.media.SoundPool;

/**
 * A sound loaded into a SoundPool; each value plays it once at that volume.
 */
public class PooledSound implements FloatListener {
    final SoundPool soundPool;
    final int soundId;

    public PooledSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override
    public void onValueChanged(float volume) {
        soundPool.play(soundId, volume, volume, 0, 0, 1);
    }
}
