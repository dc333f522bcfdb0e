package app.executor;

/**
 * What a caller asks of a new executor; the default factory reads nothing from it.
 */
public interface ExecutorConfig {
}
