/*
 * Builds the POST request that sends JSON to the server: the URL passes through
 * ApiClient.resolveUrl and every request carries the headers returned by CoreLogic.getAuthHeaders.
 */
package com.ralbetor.ttp.core;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralbetor.ttp.api.ApiClient;

import java.util.Map;

final class HeadersJsonRequest extends JsonObjectRequest {
    private CoreLogic logic;

    HeadersJsonRequest(CoreLogic logic, String url, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, ApiClient.resolveUrl(url), listener, errorListener);
        this.logic=logic;
    }

    /**
     * Volley asks for these headers each time it sends the request, so the value of
     * CoreLogic.getAuthHeaders at that moment is what goes out.
     */
    @Override
    public final Map getHeaders() {
        return CoreLogic.getAuthHeaders();
    }
}
