/*
 * Runs JsonTasks strictly one after another. enqueue registers the queue as each task's listener
 * and adds the task to pending. runNext takes the head of pending and runs it on a single-thread
 * executor. onTaskDone clears current and starts the next task.
 */
package app.tasks2;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements JsonTask.Listener {

    public final ArrayDeque<JsonTask> pending = new ArrayDeque<>();
    public final BlockingQueue<Runnable> queue;
    public final ThreadPoolExecutor executor;
    public JsonTask current = null;

    public TaskQueue() {
        queue = new LinkedBlockingQueue<>();
        // The pool has one core thread and one maximum thread, with a one-second keep-alive.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, queue);
    }

    @Override
    public void onTaskDone(JsonTask task) {
        current = null;
        runNext();
    }

    // Tasks run one at a time: the next one starts when the current one is done.
    public final void runNext() {
        current = pending.poll();
        if (current != null) current.executeOn(executor);
    }

    public void enqueue(JsonTask task) {
        task.setListener(this);
        pending.add(task);
        // A null current means the queue is idle. Only then does a new task start at once;
        // otherwise it waits for onTaskDone.
        if (current == null) runNext();
    }
}
