package app.inject;

/**
 * Hands out an instance; the factories build a new one on each call.
 */
public interface InstanceProvider {
    Object get();
}
