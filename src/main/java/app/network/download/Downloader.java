/*
 * Runs downloads on a shared cached thread pool and delivers their callbacks on the main thread,
 * with at most one task per URL in the map. download looks up the URL: a repeat request only swaps
 * the listener of the task already in flight, while a new URL gets a task wrapped in a
 * ProxyListener. ProxyListener removes the URL from the map on success or error, so a later
 * request for it starts a fresh download.
 */
package app.network.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    public ExecutorService executor;
    public ConcurrentHashMap<String, DownloadTask> tasks;
    public Handler mainHandler;

    public static class InstanceHolder {
        public final static Downloader INSTANCE = new Downloader();
    }

    /**
     * An inner class, so it reaches the outer map and handler. Callbacks arrive on the worker
     * thread and are posted to the main looper. Each posted lambda reads delegate when it runs, so
     * a newly swapped delegate also receives callbacks that are already queued.
     */
    public class ProxyListener implements DownloadListener {
        public DownloadListener delegate;

        public ProxyListener(DownloadListener delegate) {
            this.delegate = delegate;
        }

        public void setDelegate(DownloadListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess(final String url, final File file) {
            if (tasks != null)
                tasks.remove(url);
            if (mainHandler != null) {
                mainHandler.post(() -> delegate.onSuccess(url, file));
            }
        }

        @Override
        public void onError(final String url, final String err) {
            if (tasks != null)
                tasks.remove(url);
            if (mainHandler != null) {
                mainHandler.post(() -> delegate.onError(url, err));
            }
        }

        @Override
        public void onProgress(final String url, final int progress) {
            if (mainHandler != null) {
                mainHandler.post(() -> delegate.onProgress(url, progress));
            }
        }
    }

    public Downloader() {
        // Initialization code
        tasks = new ConcurrentHashMap<String, DownloadTask>();
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newCachedThreadPool();
    }

    public static Downloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void putTask(String url, DownloadTask task) {
        if (tasks != null)
            tasks.put(url, task);
    }

    private DownloadTask getTask(String url) {
        if (tasks != null)
            return tasks.get(url);
        return null;
    }

    /**
     * The cast holds because every task in the map is created here with a ProxyListener. savePath
     * is ignored when a task for the URL already exists.
     */
    public void download(String url, String savePath, DownloadListener listener) {
        DownloadTask task = getTask(url);
        if (task != null) {
            ((ProxyListener) task.getListener()).setDelegate(listener);
        }
        else {
            task = new DownloadTask(url, savePath, new ProxyListener(listener));
            putTask(url, task);
            if (executor != null) {
                executor.execute(task);
            }
        }
    }
}
