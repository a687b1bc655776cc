// Stand-in for the permission library's shrunk requester (the library is served by no registry here): a headless
// fragment opens the settings screen of each special permission not yet granted, then the system dialog for the others.
package d.b.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import core.util.base.ComUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onCreate runs next, and each return from a settings screen runs it again; the asked list allows
 * one settings visit per special permission, so this ends. Then the system dialog, or none, leads
 * to finish, which removes the fragment and calls a alone when nothing is denied, else a for any
 * granted and then b.
 */
public final class d_2 extends Fragment {
    private final List<String> asked = new ArrayList<>();
    private ArrayList<String> permissions;
    private b callback;

    public static void a(Activity activity, ArrayList<String> permissions, b callback) {
        d_2 fragment = new d_2();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        next();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        next();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        finish();
    }

    private boolean granted(String permission) {
        return ComUtils.isGrantedPermissions(getActivity(), Collections.singletonList(permission));
    }

    private void next() {
        ArrayList<String> others = new ArrayList<>();
        for (String permission : permissions) {
            if (granted(permission) || asked.contains(permission)) {
                continue;
            }
            if (!ComUtils.containsSpecialPermission(Collections.singletonList(permission))) {
                others.add(permission);
                continue;
            }
            asked.add(permission);
            Activity activity = getActivity();
            Intent intent;
            switch (permission) {
                case "android.permission.MANAGE_EXTERNAL_STORAGE": intent = ComUtils.getStoragePermissionIntent(activity); break;
                case "android.permission.REQUEST_INSTALL_PACKAGES": intent = ComUtils.getInstallPermissionIntent(activity); break;
                case "android.permission.SYSTEM_ALERT_WINDOW": intent = ComUtils.getWindowPermissionIntent(activity); break;
                case "android.permission.NOTIFICATION_SERVICE": intent = ComUtils.getNotifyPermissionIntent(activity); break;
                default: intent = ComUtils.getSettingPermissionIntent(activity);
            }
            startActivityForResult(intent, 1);
            return;
        }
        if (others.isEmpty()) {
            finish();
        } else {
            requestPermissions(others.toArray(new String[0]), 2);
        }
    }

    private void finish() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (granted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A refused special permission, or one the system no longer explains, can be given only in the settings.
                never |= asked.contains(permission) || !shouldShowRequestPermissionRationale(permission);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            callback.a(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.a(granted, false);
        }
        callback.b(denied, never);
    }
}
