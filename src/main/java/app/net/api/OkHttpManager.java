package app.net.api;

import okhttp3.OkHttpClient;

// Holds the app's one OkHttp client, and the newest APK download.
public class OkHttpManager {
    private static final OkHttpManager INSTANCE = new OkHttpManager();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public MainThreadProgressCallback download;

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
