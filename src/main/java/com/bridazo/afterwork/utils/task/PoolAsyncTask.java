/*
 * Runs a subclass's background work on one pool of daemon threads shared by every task, then hands
 * the result back to the main thread through a Handler bound to the main looper. execute drives
 * the whole run, and publishProgress may be called from doInBackground to post values back the
 * same way.
 */
package com.bridazo.afterwork.utils.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs doInBackground on a shared pool of worker threads; onPreExecute runs on the calling
 * thread, onProgressUpdate and onPostExecute on the main thread.
 */
public abstract class PoolAsyncTask<E, F, T> {

    /**
     * Fixed at five threads: a sixth task waits in the executor's queue until a thread is free,
     * and the pool lasts for the whole process.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Daemon threads, so pending work does not keep the process alive.
            Thread thread = new Thread(r, "PoolAsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected abstract T doInBackground(E... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(F... values) {
    }

    protected void onPostExecute(T result) {
    }

    @SafeVarargs
    public final void execute(final E... params) {
        onPreExecute();
        // Built on the calling thread but bound to the main looper, so the post below reaches the
        // main thread whichever thread calls execute.
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception ends this runnable on the pool thread
                // and onPostExecute is never posted.
                final T result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    @SafeVarargs
    protected final void publishProgress(final F... values) {
        // Posts to the same main queue as the result, so values published from doInBackground
        // reach onProgressUpdate before onPostExecute runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }
}
