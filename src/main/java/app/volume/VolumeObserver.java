/*
 * Watches system settings for changes and reports the music stream volume to a VolumeListener. The
 * volume is turned into a fraction by the supplied VolumeCalculator and reported only when it
 * differs from the last value reported. Each check runs on a new thread and updates the shared
 * lastVolume under its lock, so overlapping checks compare and store one after another. register
 * starts observing and unregister stops it.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import java.util.concurrent.atomic.AtomicReference;

public final class VolumeObserver extends ContentObserver {
    public final AudioManager audioManager;
    public final Context context;
    public final VolumeCalculator volumeCalculator;
    public final VolumeListener volumeListener;
    /**
     * Starts at -1, so the first reading differs from it unless the calculator itself returns -1.
     */
    public final AtomicReference<Float> lastVolume = new AtomicReference<>(-1f);

    public VolumeObserver(Handler handler, Context context, VolumeCalculator calculator, VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCalculator = calculator;
        this.volumeListener = listener;
    }

    public void register() {
        // Dispatching before registering gives the listener an initial value without waiting for a
        // settings change.
        dispatchVolumeChange();
        // Passing true also reports changes to URIs below the system settings URI, so unrelated
        // settings changes trigger a check; the value comparison filters those out.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public static float readVolume(VolumeObserver observer) {
        return observer.computeVolumeFraction();
    }

    public final float computeVolumeFraction() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volumeCalculator.calculate(current, max);
    }

    public final void dispatchVolumeChange() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock covers both the read and the swap, so two threads cannot both see the
                // same previous value and report twice.
                synchronized (lastVolume) {
                    float volume = readVolume(VolumeObserver.this);
                    Float previous = lastVolume.getAndSet(volume);
                    // previous is unboxed here, so this compares numbers, not object identity; the
                    // listener is called on this worker thread, not on the handler's thread.
                    if (previous != volume) {
                        volumeListener.onVolumeChanged(volume);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onChange(boolean selfChange) {
        // Ignores selfChange; every notification leads to a fresh read on a new thread.
        dispatchVolumeChange();
    }

    public static AtomicReference lastVolumeRef(VolumeObserver observer) {
        return observer.lastVolume;
    }

    public static VolumeListener volumeListenerOf(VolumeObserver observer) {
        return observer.volumeListener;
    }
}
