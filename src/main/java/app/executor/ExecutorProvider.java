/*
 * Supplies executors through a replaceable factory. The factory starts as the default and is
 * volatile, so every thread sees a replacement. The default builds single-thread pools.
 */
package app.executor;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {

  public static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

  public volatile static ExecutorFactory factory = defaultFactory;

  public static ExecutorFactory getFactory() {
    return factory;
  }

  public static class DefaultExecutorFactory implements ExecutorFactory {

    @Override
    public ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorConfig config) {
      return createExecutor(1, threadFactory, config);
    }

    @SuppressLint("ThreadPoolCreation")
    public ExecutorService createExecutor(int coreSize, ThreadFactory threadFactory, ExecutorConfig config) {
      // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
      // coreSize and extra tasks wait in the queue.
      ThreadPoolExecutor executor =
          new ThreadPoolExecutor(coreSize, coreSize,
              60L, TimeUnit.SECONDS,
              new LinkedBlockingQueue<Runnable>(),
              threadFactory);
      // Core threads also expire after 60 idle seconds, so an idle pool keeps no threads.
      executor.allowCoreThreadTimeOut(true);
      // The wrapper hides the ThreadPoolExecutor setters, so callers cannot resize the pool.
      return Executors.unconfigurableExecutorService(executor);
    }
  }
}
