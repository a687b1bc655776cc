package app.net.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.update.UpdateDownloadListener;

// Hands a download's reports, made on OkHttp's thread, to the listener on the main thread.
public class MainThreadProgressCallback {
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final UpdateDownloadListener listener;
    // Set when a newer download starts; this one then stops.
    public volatile boolean canceled;

    public MainThreadProgressCallback(UpdateDownloadListener listener) {
        this.listener = listener;
    }

    public void onProgress(long done, long total) {
        handler.post(() -> listener.onProgress(done, total));
    }

    public void onFinish(File file) {
        handler.post(() -> listener.onFinish(file));
    }

    public void onFailure(Exception e) {
        handler.post(() -> listener.onFailure(e));
    }

    // Run on the main thread as a download starts: cancels the one before it and makes this one the newest.
    public static class CancelRunnable implements Runnable {
        private final MainThreadProgressCallback callback;

        public CancelRunnable(MainThreadProgressCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            OkHttpManager manager = OkHttpManager.getInstance();
            if (manager.download != null) {
                manager.download.canceled = true;
            }
            manager.download = callback;
        }
    }
}
