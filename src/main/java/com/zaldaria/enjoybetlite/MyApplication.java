package com.zaldaria.enjoybetlite;

import android.app.Application;
import android.content.pm.PackageManager;

import com.zaldaria.androideasywinken.R;

public class MyApplication extends Application {
    public static String clientId;
    public static String versionName;
    public static String apiUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        apiUrl = getString(R.string.api_url);
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
