package app.net.api;

import com.zaldaria.enjoybetlite.data.entity.base.ErrorMsg;

// Told on the main thread how a backend call ended.
public interface ResultCallback {
    // The backend answered code 0; the body is the whole answer.
    void onSuccess(String response);

    // The backend answered another code, with its msg.
    void onFailure(ErrorMsg errorMsg);

    // No answer, an HTTP error, or a body that isn't the backend's JSON.
    void onError(ErrorMsg errorMsg);
}
