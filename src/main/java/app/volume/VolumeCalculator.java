package app.volume;

/**
 * Turns the music stream's current and maximum volume into the fraction that
 * {@link VolumeObserver} reports.
 */
public interface VolumeCalculator {
    float calculate(int current, int max);
}
