/*
 * Loads sounds from the activity's assets into one shared SoundPool on the music stream, handing
 * each back as a PooledSound that wraps the pool and the returned sound id.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class AndroidSoundLoader implements SoundLoader {
    AssetManager assets;
    SoundPool soundPool;
    public AndroidSoundLoader(Activity activity) {
        // Lets the volume keys adjust the same music stream the pool plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        assets = activity.getAssets();
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    }

    @Override
    public FloatListener loadSound(String filePath) {
        int soundId = 0;
        try {
            AssetFileDescriptor descriptor = assets.openFd(filePath);
            soundId = soundPool.load(descriptor, 0);
            descriptor.close();
        } catch (IOException error) {
            // An asset that cannot be opened ends the call with an unchecked exception instead of
            // returning a sound.
            throw new RuntimeException("Cannot to load sound '" + filePath + "'");
        }
        return new PooledSound(soundPool, soundId);
    }
}
