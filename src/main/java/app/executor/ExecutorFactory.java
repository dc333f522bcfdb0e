package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the executors handed out by {@link ExecutorProvider}.
 */
public interface ExecutorFactory {
    ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorConfig config);
}
