/*
 * Runs a task in callback stages. onPreExecute, onProgressUpdate and onPostExecute run on the main
 * thread through a main-looper Handler, while doInBackground runs on a single daemon worker. Each
 * instance owns its own single-thread executor, so repeated execute calls on one instance run one
 * after another. After shutDown, isCancelled reports true and new submissions are rejected by the
 * executor.
 */
package church.project.dailybible.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTaskExecutorService<Params, Progress, Result> {
    private ExecutorService executor =
            Executors.newSingleThreadExecutor(runnable -> {
                Thread t = new Thread(runnable);
                // A daemon worker does not keep the process's JVM alive on its own.
                t.setDaemon(true);
                return t;
            });
    private Handler handler;

    protected AsyncTaskExecutorService() {

    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Handler getHandler() {
        if (handler == null) {
            synchronized (AsyncTaskExecutorService.class) {
                // Always bound to the main looper, whatever thread first calls this, so posted
                // callbacks run on the main thread.
                handler = new Handler(Looper.getMainLooper());
            }
        }
        return handler;
    }

    protected void onPreExecute() {

    }

    protected void onProgressUpdate(Progress values) {

    }

    public void publishProgress(Progress values) {
        getHandler().post(() -> onProgressUpdate(values));
    }

    protected abstract Result doInBackground(Params parameter);

    protected abstract void onPostExecute(Result result);

    public void execute() {
        execute(null);
    }

    /**
     * Even from the main thread, execute returns before onPreExecute runs, because the whole chain
     * is posted. Only after onPreExecute finishes is doInBackground submitted, and its result is
     * posted back for onPostExecute. execute() passes null as params.
     */
    public void execute(Params params) {
        getHandler().post(() -> {
            onPreExecute();
            executor.execute(() -> {
                Result result = doInBackground(params);
                getHandler().post(() -> onPostExecute(result));
            });
        });
    }

    public void shutDown() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public boolean isCancelled() {
        // Becomes true as soon as shutDown is called, even while a running task is still
        // finishing.
        return executor == null || executor.isTerminated() || executor.isShutdown();
    }

}
