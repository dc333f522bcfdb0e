/*
 * Runs queued JsonAsyncTasks one after another in enqueue order. A task starts only when the
 * previous one's onPostExecute reports back through onTaskComplete, and each task runs on a
 * single-thread executor.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements JsonAsyncTask.CompletionListener {
    public final ArrayDeque<JsonAsyncTask> pending = new ArrayDeque<>();
    public JsonAsyncTask running = null;
    public final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, queue);

    @Override
    public void onTaskComplete(JsonAsyncTask task) {
        running = null;
        runNext();
    }

    /**
     * Leaves running null when the deque is empty, which lets the next enqueue start work right
     * away.
     */
    public final void runNext() {
        running = pending.poll();
        if (running != null) {
            running.executeOn(executor);
        }
    }

    /**
     * The listener is attached before queuing so the task can hand control on to its successor; a
     * task added while another runs waits in pending.
     */
    public void enqueue(JsonAsyncTask task) {
        task.setResultListener(this);
        pending.add(task);
        if (running == null) {
            runNext();
        }
    }
}
