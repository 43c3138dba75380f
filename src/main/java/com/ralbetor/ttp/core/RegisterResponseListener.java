/*
 * Handles the registration reply. When the reply's "code" field equals "100", it stores the three
 * returned values and the phone number in preferences through CoreLogic and then reports true with
 * no payload. A missing "code" field, any other code, or a JSONException is reported as false, and
 * in those cases nothing is stored.
 */
package com.ralbetor.ttp.core;

import com.android.volley.Response;
import com.ralbetor.ttp.view.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseListener implements Response.Listener {
	private CoreLogic logic;
	private final String phone;
	private final ResponseCallback listener;

	RegisterResponseListener(CoreLogic logic, String phone, ResponseCallback listener) {
		this.logic = logic;
		this.phone=phone;
		this.listener=listener;
	}
	@Override
	public final void onResponse(Object response) {
		JSONObject j = (JSONObject) response;
		try {
			if (j == null||j.get("code")==null) {
				listener.onResult(false,null);
			}else if(j.get("code").toString().equals("100")){
				String appKey=j.optString("returnValue1");
				String appConnKey=j.optString("returnValue2");
				String ttpRegister=j.optString("returnValue3");
				// Only the connection key is encrypted here, with CoreLogic.AES_KEY, before it
				// goes to putPref. The phone number and the app key go through saveEncPref
				// instead, and TTPRegister is stored unchanged. All of this finishes before the
				// callback runs, so the caller can read the values as soon as it gets true.
				logic.putPref("CommKey", AesCipher.encrypt(CoreLogic.AES_KEY, appConnKey));
				logic.saveEncPref("Phone", phone);
				logic.saveEncPref("AppKey", appKey);
				logic.putPref("TTPRegister", ttpRegister);
				listener.onResult(true,null);
			}else{
				listener.onResult(false,null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onResult(false,null);
		}

	}
}
