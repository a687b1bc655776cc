package app.net.api;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zaldaria.enjoybetlite.MyApplication;
import com.zaldaria.enjoybetlite.data.achieve.ApiRequest;
import com.zaldaria.enjoybetlite.data.entity.base.ErrorMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Makes one backend call as soon as it is built, and tells the callback on the main thread how it ended.
public class OkHttpHelper implements Callback {
    private final Handler handler;
    private final String tag;
    private final ApiRequest request;
    private final ResultCallback callback;

    // post: send a POST with an empty body instead of a GET; noCache: ask that no cache answer it.
    public OkHttpHelper(Context context, String tag, ApiRequest request, ResultCallback callback, boolean post, boolean noCache) {
        this.handler = new Handler(context.getMainLooper());
        this.tag = tag;
        this.request = request;
        this.callback = callback;
        Request.Builder builder = new Request.Builder().url(MyApplication.apiUrl + request.path());
        if (post) {
            builder.post(RequestBody.create(new byte[0]));
        }
        if (noCache) {
            builder.header("Cache-Control", "no-cache");
        }
        Log.d(tag, "request " + request.path());
        OkHttpManager.getClient().newCall(builder.build()).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        error(-1, String.valueOf(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (Response r = response) {
            String body = r.body().string();
            if (!r.isSuccessful()) {
                error(r.code(), body);
                return;
            }
            JSONObject json = new JSONObject(body);
            int code = json.getInt("code");
            if (code != 0) {
                ErrorMsg errorMsg = new ErrorMsg(code, json.optString("msg"));
                Log.d(tag, "failure " + errorMsg);
                handler.post(() -> callback.onFailure(errorMsg));
                return;
            }
            request.parse(json.getJSONObject("data"));
            handler.post(() -> callback.onSuccess(body));
        } catch (IOException | JSONException e) {
            error(-1, String.valueOf(e));
        }
    }

    private void error(int code, String msg) {
        ErrorMsg errorMsg = new ErrorMsg(code, msg);
        Log.d(tag, "error " + errorMsg);
        handler.post(() -> callback.onError(errorMsg));
    }
}
