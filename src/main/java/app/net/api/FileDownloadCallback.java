package app.net.api;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

// Writes a download into dir under the last path segment of its url, reporting to the progress callback.
public class FileDownloadCallback implements Callback {
    private final OkHttpManager manager;
    private final MainThreadProgressCallback callback;
    private final File file;

    public FileDownloadCallback(OkHttpManager manager, MainThreadProgressCallback callback, String dir, String url) {
        this.manager = manager;
        this.callback = callback;
        this.file = new File(dir, Uri.parse(url).getLastPathSegment());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        end();
        callback.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            file.getParentFile().mkdirs();
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (callback.canceled) {
                        throw new IOException("Canceled by a newer download");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    callback.onProgress(done, total);
                }
            }
            end();
            callback.onFinish(file);
        } catch (IOException e) {
            file.delete();
            onFailure(call, e);
        }
    }

    // The download is over: it is no longer the manager's newest.
    private void end() {
        if (manager.download == callback) {
            manager.download = null;
        }
    }
}
