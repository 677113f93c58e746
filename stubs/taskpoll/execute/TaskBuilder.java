package taskpoll.execute;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taskpoll.execute.process.BaseProcessable;

/**
 * Stand-in for the taskpoll library's task runner, which no registry serves: runs each task's
 * work on a worker thread and hands its result back on the main thread.
 */
public class TaskBuilder {

    private static final TaskBuilder INSTANCE = new TaskBuilder();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskBuilder getInstance() {
        return INSTANCE;
    }

    public void execute(final BaseProcessable task) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.runAndPost(main);
            }
        });
    }
}
