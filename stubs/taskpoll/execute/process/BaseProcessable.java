package taskpoll.execute.process;

import android.os.Handler;

/**
 * Stand-in for the taskpoll library's task: {@link #doInBackground} runs on a worker thread,
 * {@link #onPostExecute} gets its result on the thread of the handler that TaskBuilder passes.
 */
public abstract class BaseProcessable {

    protected abstract Object doInBackground(ProcessParam param);

    protected abstract void onPostExecute(ProcessParam param, Object result);

    /** Does the work on the calling thread and posts the result to the handler. */
    public final void runAndPost(Handler handler) {
        final Object result = doInBackground(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(null, result);
            }
        });
    }
}
