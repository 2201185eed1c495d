/*
 * Host part for Robolectric: its SoundPool has no load(AssetFileDescriptor, int). This shadow adds
 * it: a new sound id for the descriptor, reported to the pool's OnLoadCompleteListener through
 * the main looper, as a device does when loading ends.
 */
package com.lanlaren.host;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
    @RealObject
    private SoundPool soundPool;

    private final AtomicInteger assetSoundIds = new AtomicInteger();
    private SoundPool.OnLoadCompleteListener loadCompleteListener;

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        final int soundId = assetSoundIds.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadCompleteListener != null) {
                loadCompleteListener.onLoadComplete(soundPool, soundId, 0);
            }
        });
        return soundId;
    }

    @Override
    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        loadCompleteListener = listener;
        super.setOnLoadCompleteListener(listener);
    }
}
