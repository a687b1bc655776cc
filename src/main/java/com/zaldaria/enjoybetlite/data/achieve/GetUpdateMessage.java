package com.zaldaria.enjoybetlite.data.achieve;

import android.net.Uri;

import com.zaldaria.enjoybetlite.MyApplication;
import com.zaldaria.enjoybetlite.data.entity.UpdateMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateMessage extends ApiRequest {
    private UpdateMessage updateMessage;

    public UpdateMessage getUpdateMessage() {
        return updateMessage;
    }

    @Override
    public String path() {
        return "update?cid=" + Uri.encode(MyApplication.clientId);
    }

    @Override
    public void parse(JSONObject data) throws JSONException {
        UpdateMessage message = new UpdateMessage();
        message.version_num = data.getString("version_num");
        message.url = data.getString("url");
        updateMessage = message;
    }
}
