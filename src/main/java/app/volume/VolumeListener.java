package app.volume;

/**
 * Told by {@link VolumeObserver} when the volume fraction changes.
 */
public interface VolumeListener {
    void onVolumeChanged(float volume);
}
