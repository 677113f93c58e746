package taskpoll.execute;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taskpoll.execute.process.BaseProcessable;

/**
 * Stand-in for the taskpoll library's TaskBuilder (not served): runs a task's doInBackground on a
 * worker thread, then its onPostExecute with the result on the main thread.
 */
public class TaskBuilder {

    private static final TaskBuilder INSTANCE = new TaskBuilder();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    public static TaskBuilder getInstance() {
        return INSTANCE;
    }

    public void execute(BaseProcessable task) {
        executor.execute(task);
    }

    /** Not parallel: the task runs after those handed in before it this way, one at a time. */
    public void execute(BaseProcessable task, boolean parallel) {
        (parallel ? executor : serialExecutor).execute(task);
    }
}
