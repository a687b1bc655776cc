package com.zaldaria.enjoybetlite.data.achieve;

import org.json.JSONException;
import org.json.JSONObject;

// A call to the backend: its path under MyApplication.apiUrl, and what it keeps of a successful answer's data.
public abstract class ApiRequest {

    public abstract String path();

    public abstract void parse(JSONObject data) throws JSONException;
}
