package com.zaldaria.enjoybetlite.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import backend.BackendServer;

import com.hjq.permissions.ManifestRegisterException;
import com.sun.net.httpserver.HttpServer;
import com.zaldaria.androideasywinken.R;
import com.zaldaria.enjoybetlite.MyApplication;
import com.zaldaria.enjoybetlite.data.achieve.GetClientId;
import com.zaldaria.enjoybetlite.data.entity.base.ErrorMsg;

import app.net.api.OkHttpHelper;
import app.net.api.ResultCallback;

import core.util.base.ComUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private File apk;

    // Points the app at a backend stand-in that offers an update to version (none when null).
    private void backend(String version) throws IOException {
        stop();
        apk = new File(Files.createTempDirectory("srv").toFile(), "update.apk");
        Files.write(apk.toPath(), new byte[20000]);
        server = BackendServer.start(0, version == null ? null : apk, version);
        MyApplication.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Before
    public void start() throws IOException {
        MyApplication.clientId = null;
        // A phone has external storage, where the Downloads folder lies.
        ShadowEnvironment.addExternalDir("sd");
        grant(false, false);
        backend(null);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok;
        for (int i = 0; !(ok = done.getAsBoolean()) && i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok);
    }

    // Gives a call that may be under way the time to answer.
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grant(boolean storage, boolean install) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), storage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(install);
    }

    private static IntentForResult next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void launchLoadsHomeUrlWithSettings() {
        MainActivity activity = launch();
        assertEquals("1.0", MyApplication.versionName);
        assertEquals(activity.homeUrl, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(";is258Lite"));
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void progressShowsAndHides() {
        MainActivity activity = launch();
        ProgressBar bar = activity.findViewById(R.id.pb_main);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    private static WebView popup(MainActivity activity) {
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = activity.webView.new WebViewTransport();
        shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, true, message);
        return activity.popupWebView;
    }

    @Test
    public void linksRouteInPageAndPopup() {
        MainActivity activity = launch();
        shadowOf(app).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        for (WebView view : new WebView[]{activity.webView, popup(activity)}) {
            WebViewClient client = shadowOf(view).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
            assertEquals("This application is not found in your device.", ShadowToast.getTextOfLatestToast());
            assertTrue(client.shouldOverrideUrlLoading(view, "whatsapp://send?text=hi"));
            assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
            assertFalse(client.shouldOverrideUrlLoading(view, "https://casino.example/game"));
            SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
            client.onReceivedSslError(view, handler, null);
            assertTrue(shadowOf(handler).wasCancelCalled());
        }
    }

    @Test
    public void popupClosesOnBackThenPageGoesBack() {
        MainActivity activity = launch();
        WebView popup = popup(activity);
        assertSame(popup, activity.container.getChildAt(activity.container.getChildCount() - 1));
        activity.onBackPressed();
        assertEquals(-1, activity.container.indexOfChild(popup));
        assertNull(activity.popupWebView);
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    }

    @Test
    public void wakeLockAndCookiesFollowResumeAndPause() {
        CookieManager.getInstance().setCookie("https://casino.example", "session=1");
        MainActivity activity = launch();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("session=1", app.getSharedPreferences("cfg", 0).getString("cookies", null));
        activity.onPause();
        assertFalse(lock.isHeld());
        assertNull(activity.wakeLock);
    }

    @Test
    public void clientIdIsAskedOnceThenKept() throws Exception {
        backend("2.0");
        MainActivity activity = launch();
        waitFor(() -> !ComUtils.getSpString(app, "cfg", "cid").isEmpty());
        assertEquals(ComUtils.getSpString(app, "cfg", "cid"), MyApplication.clientId);
        // ...and the update check follows: the newer version starts the permission request.
        waitFor(() -> activity.updateMessage != null);

        app.getSharedPreferences("cfg", 0).edit().putString("cid", "kept").commit();
        MainActivity kept = launch();
        assertEquals("kept", MyApplication.clientId);
        waitFor(() -> kept.updateMessage != null);
        settle();
        assertEquals("kept", ComUtils.getSpString(app, "cfg", "cid"));

        app.getSharedPreferences("cfg", 0).edit().clear().commit();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch();
        settle();
        assertEquals("", ComUtils.getSpString(app, "cfg", "cid"));
    }

    @Test
    public void newerVersionStartsPermissionRequestAndEqualDoesNot() throws Exception {
        backend("1.0.1");
        MainActivity activity = launch();
        waitFor(() -> activity.updateMessage != null);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, next(activity).intent.getAction());

        backend("1.0");
        MainActivity same = launch();
        waitFor(() -> same.updateMessage != null);
        assertNull(next(same));
    }

    @Test
    public void backendFailuresReachTheirCallbacks() throws Exception {
        List<ErrorMsg> failures = new ArrayList<>();
        List<ErrorMsg> errors = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                fail(response);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                failures.add(errorMsg);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                errors.add(errorMsg);
            }
        };
        new OkHttpHelper(app, "test", new com.zaldaria.enjoybetlite.data.achieve.GetUpdateMessage(), callback, false, false);
        waitFor(() -> failures.size() == 1);
        assertEquals(1, failures.get(0).code);
        assertEquals("No update is published", failures.get(0).msg);
        stop();
        new OkHttpHelper(app, "test", new GetClientId(app), callback, false, false);
        waitFor(() -> errors.size() == 1);
        // MainActivity meets the stopped server too, and goes on.
        launch();
        settle();
    }

    @Test
    public void needUpdateComparesNumberByNumber() {
        assertTrue(ComUtils.needUpdate("1.9", "1.10"));
        assertTrue(ComUtils.needUpdate("1.0", "1.0.1"));
        assertTrue(ComUtils.needUpdate("1.9.9", "2"));
        assertFalse(ComUtils.needUpdate("1.10", "1.9"));
        assertFalse(ComUtils.needUpdate("1.0", "1.0.0"));
        assertFalse(ComUtils.needUpdate("2.0", "1.9"));
    }

    @Test
    public void refusalToastsThenSettingsScreenThenAsksAgain() throws Exception {
        grant(false, true);
        backend("2.0");
        MainActivity activity = launch();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult storage = next(activity);
        shadowOf(activity).receiveResult(storage.intent, 0, null);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(app.getString(R.string.permission_setting_denied_tips), ShadowToast.getTextOfLatestToast());
        IntentForResult settings = next(activity);
        assertEquals(1025, settings.requestCode);
        // Granted in part, the app leaves the rest to the settings screen and asks no more.
        settle();
        assertNull(next(activity));
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        grant(true, true);
        activity.onActivityResult(1025, 0, null);
        waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction());
        });
    }

    @Test
    public void debugBuildChecksTheManifest() {
        MainActivity activity = launch();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        activity.requestStoragePermission();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
        ManifestRegisterException e = assertThrows(ManifestRegisterException.class, activity::requestStoragePermission);
        assertTrue(e.getMessage().startsWith("android.permission.REQUEST_INSTALL_PACKAGES"));
    }

    @Test
    public void updateIsDownloadedAndInstalled() throws Exception {
        grant(true, true);
        backend("2.0");
        MainActivity activity = launch();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(app.getPackageName() + ".apk", install[0].getData().getAuthority());
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(downloaded.toPath()));
        try (InputStream in = app.getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void missingApkStartsNoInstall() throws Exception {
        grant(true, true);
        backend("2.0");
        apk.delete();
        MainActivity activity = launch();
        // UpdateDownloadListener logs the failure as it clears downloading.
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("HTTP 404")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
