package app.update;

import android.util.Log;

import java.io.File;

// Hears, on the main thread, how the update's download goes.
public class UpdateDownloadListener {
    private final ApkInstaller installer;

    public UpdateDownloadListener(ApkInstaller installer) {
        this.installer = installer;
    }

    public void onProgress(long done, long total) {
        Log.d(installer.tag, "downloaded " + done + " of " + total);
    }

    public void onFinish(File file) {
        installer.downloading = false;
        installer.install(file);
    }

    public void onFailure(Exception e) {
        Log.d(installer.tag, "download of " + installer.downloadUrl + " failed: " + e);
        installer.downloading = false;
    }
}
