/*
 * Turns a successful JSON reply into a ResponseCallback result: true with the whole JSON text when
 * a "code" field is present, and false otherwise.
 */
package com.ralbetor.ttp.core;

import com.android.volley.Response;
import com.ralbetor.ttp.view.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonResponseListener implements Response.Listener {
	private final ResponseCallback listener;

	JsonResponseListener(ResponseCallback listener) {
		this.listener=listener;
	}
	@Override
	public final void onResponse(Object response) {
		JSONObject j = (JSONObject) response;
		try {
			// org.json's get throws JSONException when "code" is absent, so a reply without that
			// key reaches the catch block and is reported as false rather than through this
			// branch.
			if (j == null||j.get("code")==null) {
				listener.onResult(false,null);
			}else{
				// The caller receives the full JSON object as a string and parses it again to read
				// fields other than "code".
				listener.onResult(true,j.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onResult(false,null);
		}

	}
}
