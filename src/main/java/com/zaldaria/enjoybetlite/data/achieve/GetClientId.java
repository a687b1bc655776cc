package com.zaldaria.enjoybetlite.data.achieve;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClientId extends ApiRequest {
    public String cid;

    public GetClientId(Context context) {
    }

    @Override
    public String path() {
        return "client_id";
    }

    @Override
    public void parse(JSONObject data) throws JSONException {
        cid = data.getString("cid");
    }
}
