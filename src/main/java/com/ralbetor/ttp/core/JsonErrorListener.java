/*
 * Handles a failed Volley request by logging the error under the "PaySdk" tag and then reporting
 * failure with no payload to the waiting ResponseCallback.
 */
package com.ralbetor.ttp.core;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetor.ttp.view.ResponseCallback;

final class JsonErrorListener implements Response.ErrorListener {
    private final ResponseCallback listener;

    JsonErrorListener(ResponseCallback listener) {
        this.listener=listener;
    }
    /**
     * Every failure reaches the caller the same way, as onResult(false, null), so callers cannot
     * tell errors apart.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d("PaySdk",error.toString());
        listener.onResult(false,null);
    }

}
