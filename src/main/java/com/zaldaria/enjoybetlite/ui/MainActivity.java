/*
 * Shows a WebView that loads a fixed home URL, and also handles the client id and app updates.
 * setupWebView sets up the main WebView and a chrome client whose onCreateWindow builds one popup
 * WebView in the shared container. Both views use the same URL routing and configWebSettings.
 * After the page load starts, a stored client id is read from the "cfg" preferences: if there is
 * none, a network request starts through ClientIdCallback; otherwise checkUpdate runs. checkUpdate
 * stores the fetched UpdateMessage in a field that the permission callback in
 * requestStoragePermission reads later, so that field must be set first. The lifecycle overrides
 * pause and resume the WebView, hold a screen wake lock while the activity is in front, and save
 * the home host's cookies on each resume.
 */
package com.zaldaria.enjoybetlite.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.ManifestRegisterException;
import com.zaldaria.androideasywinken.R;
import com.zaldaria.enjoybetlite.MyApplication;
import com.zaldaria.enjoybetlite.data.achieve.GetClientId;
import com.zaldaria.enjoybetlite.data.achieve.GetUpdateMessage;
import com.zaldaria.enjoybetlite.data.entity.UpdateMessage;
import com.zaldaria.enjoybetlite.data.entity.base.ErrorMsg;

import app.net.api.FileDownloadCallback;
import app.net.api.MainThreadProgressCallback;
import app.net.api.MainThreadProgressCallback.CancelRunnable;
import app.net.api.OkHttpHelper;
import app.net.api.OkHttpManager;
import app.net.api.ResultCallback;
import app.update.ApkInstaller;
import app.update.UpdateDownloadListener;
import app.ui.client.ClientIdCallback;
import app.util.ToastUtils;

import core.util.base.ComUtils;

import d.b.a.c_2;
import d.b.a.e_2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MainActivity extends BaseActivity {
    /**
     * Assigned in getLayoutId. setupWebView and every callback below read it, so it must be set
     * before they run.
     */
    public Context context;
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * Loaded once by setupWebView. It is also passed through getHost to pick the host whose
     * cookies are logged at setup and saved in onResume.
     */
    public String homeUrl = "https://casino.example?PID=10320002";
    /**
     * Null means no popup is open. At most one popup exists: onCreateWindow destroys the old one
     * before making a new one, and onBackPressed destroys it and clears this field.
     */
    public WebView popupWebView;
    public FrameLayout container;
    /**
     * Non-null only between onResume and onPause. onResume creates and acquires it only when it is
     * null, and onPause releases it and sets it back to null.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Set by checkUpdate's success callback. The granted branch in requestStoragePermission reads
     * version_num from it with no null check, so it must be non-null before that branch runs.
     */
    public UpdateMessage updateMessage = null;

    @Override
    public int getLayoutId() {
        // Caches this activity as the context as a side effect of returning the layout resource.
        context = this;
        return R.layout.activity_main;
    }

    @Override
    public void setupWebView() {
        progressBar = findViewById(R.id.pb_main);
        container = findViewById(R.id.fl_main);
        webView = findViewById(R.id.wv_main);
        String host = getHost(homeUrl);
        // The legacy sync manager is created before CookieManager is used. Third-party cookies are
        // then accepted for the main view, and flush writes the cookie store to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.acceptThirdPartyCookies(webView);
        cookieManager.flush();
        // Logs only whether cookies exist for the home host, not their values.
        Log.d("EnjoyBetLite", " Cookie ======== \n" + (cookieManager.getCookie(host) != null ? "present" : "none"));

        webView.setBackgroundColor(Color.WHITE);
        WebSettings settings = webView.getSettings();
        // The popup view gets the same settings in onCreateWindow, so a change in
        // configWebSettings affects both views.
        configWebSettings(settings);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("EnjoyBetLite", "加载跳转Html  " + url);
                if (url != null) {
                    try {
                        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        if (url.startsWith("whatsapp:")) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                            startActivity(intent);
                        } else {
                            Toast toast = Toast.makeText(context, "This application is not found in your device.", Toast.LENGTH_LONG);
                            toast.show();
                        }
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d("EnjoyBetLite", "创建新窗口：" + isDialog + ";" + isUserGesture + ";" + resultMsg.toString());
                // Removing and destroying the previous popup keeps the rule that only one popup
                // view exists.
                if (popupWebView != null) {
                    container.removeView(popupWebView);
                    popupWebView.destroy();
                }
                popupWebView = new WebView(MainActivity.this);


                // Repeats the main view's routing and certificate handling, so changes to one
                // client should be made in the other as well.
                popupWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        Log.d("EnjoyBetLite", "新WebView-加载跳转Html  " + url);
                        if (url != null) {
                            try {
                                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    startActivity(intent);
                                    return true;
                                }
                            } catch (Exception e) {
                                if (url.startsWith("whatsapp:")) {
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                                    startActivity(intent);
                                } else {
                                    Toast toast = Toast.makeText(context, "This application is not found in your device.", Toast.LENGTH_LONG);
                                    toast.show();
                                }
                                return true;
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel();
                    }
                });

                // A plain chrome client returns false from onCreateWindow by default. So a popup
                // cannot open further windows, and its progress never reaches the progress bar.
                popupWebView.setWebChromeClient(new WebChromeClient());
                WebSettings psettings = popupWebView.getSettings();
                configWebSettings(psettings);
                container.addView(popupWebView);

                // The engine loads the requested page into the view set on the transport only
                // after resultMsg is sent to its target.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress comes from the main view only. The bar is hidden at 100 and shown with
                // the current value otherwise, so it reappears on each new load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(homeUrl);
        Log.d("EnjoyBetLite", "加载Html " + homeUrl);

        // A missing or empty cid starts a client-id request, but only when the device is online;
        // offline, nothing happens on this path. checkUpdate runs here only when a cid was already
        // stored.
        String cid = ComUtils.getSpString(context, "cfg", "cid");

        if (TextUtils.isEmpty(cid)) {
            if (ComUtils.isNetworkConnected(context)) {

                GetClientId getClientId = new GetClientId(context);
                ClientIdCallback clientIdCallback = new ClientIdCallback(this, getClientId);
                new OkHttpHelper(context, getLogTag(), getClientId, clientIdCallback, false, false);
            }
        } else {
            // Publishes the stored id app-wide before the update check starts.
            MyApplication.clientId = cid;
            Log.d("EnjoyBetLite", "cid = " + cid);
            checkUpdate();
        }

    }

    // Returns only the host part of the URL (no scheme, path or query), used as the cookie domain.
    public final String getHost(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf('?'));
        }
        return url;
    }

    /**
     * Runs only when the device is online. On success, version_num is compared with
     * MyApplication.versionName through ComUtils.needUpdate, and a newer version starts the
     * permission flow that leads to the download. onFailure and onError do nothing, so a failed
     * check is not retried.
     */
    public final void checkUpdate() {
        if (ComUtils.isNetworkConnected(context)) {
            GetUpdateMessage getUpdateMessage = new GetUpdateMessage();
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    // The parsed message comes from the request object that OkHttpHelper filled
                    // in, not from the response string, which is unused.
                    updateMessage = getUpdateMessage.getUpdateMessage();
                    if (updateMessage != null) {
                        String newversionName = updateMessage.version_num;
                        if (!TextUtils.isEmpty(newversionName)) {
                            boolean need = ComUtils.needUpdate(MyApplication.versionName, newversionName);
                            if (need) {
                                requestStoragePermission();

                            }
                        }
                    }

                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {

                }

                @Override
                public void onError(ErrorMsg errorMsg) {

                }
            };
            new OkHttpHelper(context, getLogTag(), getUpdateMessage, resultCallback, false, false);
        }
    }

    public final void requestStoragePermission() {
        // The list from c_2.a is the base request. Later steps may append companion permissions to
        // it.
        List<String> permissions = ComUtils.asArrayList(c_2.a);
        d.b.a.b onPermissionCallback = new d.b.a.b() {
            @Override
            public void a(List<String> granted, boolean all) {
                if (all) {
                    Log.d("EnjoyBetLite", "获取应用权限成功");
                    if (ComUtils.isNetworkConnected(context) && !TextUtils.isEmpty(updateMessage.version_num)) {
                        ApkInstaller apkInstaller = new ApkInstaller(context, getLogTag());
                        UpdateMessage message = updateMessage;
                        if (!apkInstaller.downloading) {
                            String versionNum = message.version_num;
                            if (ComUtils.needUpdate(MyApplication.versionName, versionNum)) {
                                // The flag is set on this ApkInstaller before the call is queued.
                                // That instance is created on each grant, so the flag guards only
                                // itself.
                                apkInstaller.downloading = true;
                                if (apkInstaller.context != null) {
                                    String apkUrl = message.url;
                                    apkInstaller.downloadUrl = apkUrl;
                                    MainThreadProgressCallback progressCallback = new MainThreadProgressCallback(new UpdateDownloadListener(apkInstaller));
                                    OkHttpManager okHttpManager = OkHttpManager.getInstance();
                                    // The APK is saved to the public Downloads directory.
                                    // FileDownloadCallback receives both that directory and the
                                    // source URL.
                                    String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                            .getAbsolutePath();
                                    Request request = new Request.Builder().url(apkUrl).build();
                                    progressCallback.handler.post(new CancelRunnable(progressCallback));
                                    // enqueue returns at once. The download runs on OkHttp's
                                    // dispatcher threads, and its results go to
                                    // FileDownloadCallback.
                                    OkHttpManager.getClient().newCall(request).enqueue(new FileDownloadCallback(okHttpManager, progressCallback, downloadDir, apkUrl));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void b(List<String> denied, boolean never) {
                if (!((AppCompatActivity) context).isFinishing()) {
                    Toast toast = ToastUtils.toast;
                    if (toast == null) {
                        ToastUtils.toast = Toast.makeText(context, R.string.permission_setting_denied_tips, Toast.LENGTH_LONG);
                    } else {
                        toast.setText(R.string.permission_setting_denied_tips);
                    }
                    ToastUtils.toast.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.toast.show();
                }
                if (never) {
                    Log.d("EnjoyBetLite", "被永久拒绝授权，请手动授予应用权限");
                    FragmentActivity activity = MainActivity.this;
                    Intent intent;
                    // A single special permission opens its own settings page: storage for
                    // MANAGE_EXTERNAL_STORAGE, then install, overlay, notification or
                    // write-settings, with any other going to app details. On Android 11 and up, a
                    // denied list of exactly MANAGE, READ and WRITE storage opens the storage
                    // page; every other case opens app details.
                    if (denied != null && !denied.isEmpty() && ComUtils.containsSpecialPermission(denied)) {
                        if (denied.size() == 1) {
                            String permission = denied.get(0);
                            if (!"android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
                                if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
                                    intent = ComUtils.getInstallPermissionIntent(activity);
                                } else if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
                                    intent = ComUtils.getWindowPermissionIntent(activity);
                                } else if ("android.permission.NOTIFICATION_SERVICE".equals(permission)) {
                                    intent = ComUtils.getNotifyPermissionIntent(activity);
                                } else if ("android.permission.WRITE_SETTINGS".equals(permission)) {
                                    intent = ComUtils.getSettingPermissionIntent(activity);
                                } else {
                                    intent = ComUtils.getApplicationDetailsIntent(activity);
                                }
                            } else {
                                intent = ComUtils.getStoragePermissionIntent(activity);
                            }
                        } else if (!ComUtils.isAndroid11() || denied.size() != 3
                                || !denied.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
                                || !denied.contains("android.permission.READ_EXTERNAL_STORAGE")
                                || !denied.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            intent = ComUtils.getApplicationDetailsIntent(activity);
                        } else {
                            intent = ComUtils.getStoragePermissionIntent(activity);
                        }
                    } else {
                        intent = ComUtils.getApplicationDetailsIntent(activity);
                    }
                    // The same request code is matched in onActivityResult, which checks the
                    // grants again on return.
                    activity.startActivityForResult(intent, 1025);
                } else {
                    Log.d("EnjoyBetLite", "获取存储和安装应用权限失败");
                }
            }
        };
        // Nothing happens while the activity is finishing or destroyed. An empty list throws only
        // when e_2.b(this) is true.
        if (!isFinishing() && !isDestroyed()) {
            if (permissions != null && !permissions.isEmpty()) {
                // Checks the requested permissions against the target SDK version
                if (e_2.b(this)) {
                    int targetSdkVersion = getApplicationInfo().targetSdkVersion;
                    // On Android 10 with a target of Q or higher, any storage permission requires
                    // the legacy-storage manifest flag. If reflection cannot find or read
                    // privateFlags, the stack trace is printed and the check is skipped.
                    if (targetSdkVersion >= Build.VERSION_CODES.Q && ComUtils.isAndroid10()
                            && (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
                            || permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                            || permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE"))) {
                        try {
                            // 0x20000000 is the requestLegacyExternalStorage private flag
                            int privateFlags = (Integer) ApplicationInfo.class.getDeclaredField("privateFlags")
                                    .get(getApplicationInfo());
                            if ((privateFlags & 0x20000000) == 0) {
                                throw new IllegalStateException("Please register the android:requestLegacyExternalStorage=\"true\" attribute in the manifest file");
                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    // With a target of R or higher, READ and WRITE storage must not be requested
                    // directly. This runs before MANAGE_EXTERNAL_STORAGE adds them below, so those
                    // added entries never trigger it.
                    if (targetSdkVersion >= Build.VERSION_CODES.R && (permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                            || permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE"))) {
                        throw new IllegalArgumentException("Please use Permission.MANAGE_EXTERNAL_STORAGE to request storage permission");
                    }
                    // A request that includes background location may contain only the three
                    // location permissions; anything else throws.
                    if (permissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        for (String permission : permissions) {
                            if (!"android.permission.ACCESS_FINE_LOCATION".equals(permission)
                                    && !"android.permission.ACCESS_COARSE_LOCATION".equals(permission)
                                    && !"android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission)) {
                                throw new IllegalArgumentException("Because it includes background location permissions, do not apply for permissions unrelated to location");
                            }
                        }
                    }
                    // The first matching branch sets the minimum target. MANAGE_EXTERNAL_STORAGE
                    // gives R (30) and ACCEPT_HANDOVER gives P (28). Background location, activity
                    // recognition or media location give Q (29). Install packages, answer calls or
                    // read phone numbers give O (26). Anything else gives M (23).
                    int minTargetSdk;
                    if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                        minTargetSdk = Build.VERSION_CODES.R;
                    } else if (permissions.contains("android.permission.ACCEPT_HANDOVER")) {
                        minTargetSdk = Build.VERSION_CODES.P;
                    } else if (!permissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
                            && !permissions.contains("android.permission.ACTIVITY_RECOGNITION")
                            && !permissions.contains("android.permission.ACCESS_MEDIA_LOCATION")) {
                        if (!permissions.contains("android.permission.REQUEST_INSTALL_PACKAGES")
                                && !permissions.contains("android.permission.ANSWER_PHONE_CALLS")
                                && !permissions.contains("android.permission.READ_PHONE_NUMBERS")) {
                            minTargetSdk = Build.VERSION_CODES.M;
                        } else {
                            minTargetSdk = Build.VERSION_CODES.O;
                        }
                    } else {
                        minTargetSdk = Build.VERSION_CODES.Q;
                    }
                    if (getApplicationInfo().targetSdkVersion < minTargetSdk) {
                        throw new RuntimeException("The targetSdkVersion SDK must be " + minTargetSdk + " or more");
                    }
                }
                // MANAGE_EXTERNAL_STORAGE cannot be combined with READ or WRITE storage. Below
                // Android 11 those two are appended to the request that follows.
                if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    if (permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                            || permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        throw new IllegalArgumentException("Please do not apply for these two permissions dynamically");
                    }
                    if (!ComUtils.isAndroid11()) {
                        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
                // Below Android 8, READ_PHONE_NUMBERS brings READ_PHONE_STATE with it. Below
                // Android 10, ACTIVITY_RECOGNITION likewise brings BODY_SENSORS. Each is added
                // only if it is not already present.
                if (!ComUtils.isAndroid8() && permissions.contains("android.permission.READ_PHONE_NUMBERS")
                        && !permissions.contains("android.permission.READ_PHONE_STATE")) {
                    permissions.add("android.permission.READ_PHONE_STATE");
                }
                if (!ComUtils.isAndroid10() && permissions.contains("android.permission.ACTIVITY_RECOGNITION")
                        && !permissions.contains("android.permission.BODY_SENSORS")) {
                    permissions.add("android.permission.BODY_SENSORS");
                }
                // Checks that the requested permissions are declared in the manifest
                if (e_2.b(this)) {
                    List<String> manifestPermissions;
                    try {
                        // Reads the permissions that the installed package declares. An unreadable
                        // or empty list throws ManifestRegisterException below.
                        manifestPermissions = ComUtils.asArrayList(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        manifestPermissions = null;
                    }
                    if (manifestPermissions == null || manifestPermissions.isEmpty()) {
                        throw new ManifestRegisterException();
                    }
                    int minSdkVersion;
                    // ApplicationInfo.minSdkVersion exists only from N, so M is assumed before
                    // that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        minSdkVersion = getApplicationInfo().minSdkVersion;
                    } else {
                        minSdkVersion = Build.VERSION_CODES.M;
                    }
                    // The loop throws on the first missing declaration and names it. Companion
                    // entries are required only when minSdk is below the version that replaced
                    // them. For example, with minSdk 23, a request for MANAGE_EXTERNAL_STORAGE
                    // needs READ and WRITE storage declared. NOTIFICATION_SERVICE is exempt from
                    // the declaration check.
                    for (String permission : permissions) {
                        if (minSdkVersion < Build.VERSION_CODES.R && "android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
                            if (!manifestPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                                throw new ManifestRegisterException("android.permission.READ_EXTERNAL_STORAGE");
                            }
                            if (!manifestPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                throw new ManifestRegisterException("android.permission.WRITE_EXTERNAL_STORAGE");
                            }
                        }
                        if (minSdkVersion < Build.VERSION_CODES.Q && "android.permission.ACTIVITY_RECOGNITION".equals(permission)
                                && !manifestPermissions.contains("android.permission.BODY_SENSORS")) {
                            throw new ManifestRegisterException("android.permission.BODY_SENSORS");
                        }
                        if (minSdkVersion < Build.VERSION_CODES.O && "android.permission.READ_PHONE_NUMBERS".equals(permission)
                                && !manifestPermissions.contains("android.permission.READ_PHONE_STATE")) {
                            throw new ManifestRegisterException("android.permission.READ_PHONE_STATE");
                        }
                        if (!"android.permission.NOTIFICATION_SERVICE".equals(permission) && !manifestPermissions.contains(permission)) {
                            throw new ManifestRegisterException(permission);
                        }
                    }
                }
                // When everything is already granted, the callback runs at once with all set to
                // true and no prompt. Otherwise d_2.a receives a copy of the list.
                if (ComUtils.isGrantedPermissions(this, permissions)) {
                    onPermissionCallback.a(permissions, true);
                } else {
                    d.b.a.d_2.a(this, new ArrayList<>(permissions), onPermissionCallback);
                }
            } else if (e_2.b(this)) {
                throw new IllegalArgumentException("The requested permission cannot be empty");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            if (ComUtils.isGrantedPermissions(this, ComUtils.asArrayList(c_2.a))) {
                Log.d("EnjoyBetLite", "用户已经在权限设置页授予了应用权限");
                requestStoragePermission();
            } else {
                Log.d("EnjoyBetLite", "用户没有在权限设置页授予权限");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed together with the activity, matching onPause.
        webView.onResume();
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A dim-screen wake lock with no timeout keeps the screen on while in front; onPause
            // releases it.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MainActivity");
            wakeLock.acquire();
        }
        // Cookies are saved on every resume. When the host has no cookies, getCookie returns null,
        // and putString with null removes the "cookies" key.
        String cookies = CookieManager.getInstance().getCookie(getHost(homeUrl));
        SharedPreferences sp = context.getSharedPreferences("cfg", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cookies", cookies);
        editor.apply();

    }

    @Override
    public void onBackPressed() {
        // The first back press closes the popup, and later presses step back through the main
        // view's history. With no history left nothing happens, because super is not called, so
        // back never closes the activity here.
        if (popupWebView != null) {
            Log.d("EnjoyBetLite", "关闭新打开的WebView窗口");
            container.removeView(popupWebView);
            popupWebView.destroy();
            popupWebView = null;
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // The lock is released only while held and then cleared, so the next onResume acquires a
        // new one.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Applied once to each view. Mixed content is blocked, while script, DOM storage, zoom,
     * geolocation and file and content access are enabled. Script may open windows, which is what
     * sends new-window requests to onCreateWindow.
     */
    public final void configWebSettings(WebSettings settings) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getFilesDir().getAbsolutePath() + "/cache/");
        // The app cache lives under the files directory and is capped at 50 × 1024 × 1024 =
        // 52,428,800 bytes.
        settings.setAppCacheMaxSize(50 * 1024 * 1024);
        settings.setAllowFileAccess(true);

        settings.setAllowFileAccessFromFileURLs(true);

        settings.setAllowUniversalAccessFromFileURLs(true);

        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);


        settings.setDomStorageEnabled(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getFilesDir().getPath());
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The suffix is added to the view's current agent string, so calling this twice on the
        // same settings would add it twice.
        settings.setUserAgentString(settings.getUserAgentString() + ";is258Lite");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
