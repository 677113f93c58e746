package taskpoll.execute.process;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the taskpoll library's BaseProcessable (not served): a background task with its
 * parameters. Run on a worker thread, it hands doInBackground's answer to onPostExecute on the main
 * thread.
 */
public abstract class BaseProcessable implements Runnable {

    private ProcessParam param;

    public BaseProcessable withParam(ProcessParam param) {
        this.param = param;
        return this;
    }

    @Override
    public final void run() {
        final Object result = doInBackground(param);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(param, result);
            }
        });
    }

    /** Runs on a worker thread; param is null when none was given. */
    protected abstract Object doInBackground(ProcessParam param);

    /** Runs on the main thread with doInBackground's answer. */
    protected abstract void onPostExecute(ProcessParam param, Object result);
}
