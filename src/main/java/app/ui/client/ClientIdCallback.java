package app.ui.client;

import android.content.Context;
import android.util.Log;

import com.zaldaria.enjoybetlite.MyApplication;
import com.zaldaria.enjoybetlite.data.achieve.GetClientId;
import com.zaldaria.enjoybetlite.data.entity.base.ErrorMsg;
import com.zaldaria.enjoybetlite.ui.MainActivity;

import app.net.api.ResultCallback;

// Keeps the client id that the backend gave, then checks for an update.
public class ClientIdCallback implements ResultCallback {
    private final MainActivity activity;
    private final GetClientId getClientId;

    public ClientIdCallback(MainActivity activity, GetClientId getClientId) {
        this.activity = activity;
        this.getClientId = getClientId;
    }

    @Override
    public void onSuccess(String response) {
        String cid = getClientId.cid;
        activity.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit().putString("cid", cid).apply();
        MyApplication.clientId = cid;
        activity.checkUpdate();
    }

    @Override
    public void onFailure(ErrorMsg errorMsg) {
        Log.d(activity.getLogTag(), "client id refused: " + errorMsg);
    }

    @Override
    public void onError(ErrorMsg errorMsg) {
        Log.d(activity.getLogTag(), "client id failed: " + errorMsg);
    }
}
