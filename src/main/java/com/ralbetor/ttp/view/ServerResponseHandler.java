/*
 * Parses a server reply and reports the outcome to the activity reached through the confirm
 * listener. A JSON body with code "100" has its return values saved as payment details and is
 * reported as success. Any other code reports failure with a message chosen by locale. A failed
 * request or an unparsable body sets an error message, sends handler message 94 and finishes the
 * activity. Message 2 is sent at the end of every call that completes.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.CoreUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerResponseHandler implements ResponseCallback {
	private CouponConfirmListener host;
	
	ServerResponseHandler(CouponConfirmListener host) {
		this.host = host;
	}
	
	@Override
	public final void onResult(boolean success, String resData) {
		if (success) {
			// When CoreUtil.isNull accepts the body, nothing is parsed or reported, and only
			// message 2 below is sent.
			if(!CoreUtil.isNull(resData)){
				try {
					JSONObject data = new JSONObject(resData);
					String msg = "";
					// Korean locales get "message" and all others get "messageEng". optString
					// yields an empty string when the key is absent.
					if(Locale.getDefault().getLanguage().equalsIgnoreCase("ko")){
						msg = data.optString("message");
					}else{
						msg = data.optString("messageEng");
					}
					// Unlike optString, get throws JSONException when "code" is missing, which
					// sends control to the error branch.
					String code = data.get("code").toString();
					
					if(code.equals("100")){
						String returnValue1 = data.optString("returnValue1");
						String returnValue2 = data.optString("returnValue2");
						String returnValue3 = data.optString("returnValue3");
						
						String returnValue3_90 = null;
						String returnValue4_90 = null;
						String returnValue4_92 = null;
						String returnValue5 = data.optString("returnValue5");
						String returnValueParam = data.optString("returnValueParam");
					
						// the prefix of returnValue3 decides which slots receive returnValue3 and returnValue4
						if(CoreUtil.isNull(returnValue3)){
							returnValue3 = null;
						}else{
							// For example, "90…" fills the two 90 slots and clears returnValue3.
							// "92…" keeps returnValue3 and puts returnValue4 in the 92 slot. Any
							// other prefix discards returnValue3.
							if(returnValue3.startsWith("90")){
								returnValue3_90 = returnValue3;
								returnValue4_90 = data.optString("returnValue4");
								returnValue3 = null;
							}else if(returnValue3.startsWith("92")){
								returnValue4_92 = data.optString("returnValue4");
							}else{
								returnValue3 = null;
							}
						}
						
						host.parent.activity.utils.savePaymentDetails("100",  returnValue1 , returnValueParam, returnValue2 , returnValue3_90 , returnValue4_90 , returnValue3 , returnValue4_92 , returnValue5);
						host.parent.activity.notifyResult(true, null);
					}else{
						host.parent.activity.notifyResult(false, msg);
					}
				}catch (JSONException e) {
					e.printStackTrace();
					
					host.parent.activity.alertMessage = host.parent.activity.cTTPView.getString("ttp_msg_error_data");
					host.parent.activity.handler.sendEmptyMessage(94);
					host.parent.activity.finish();
				}
			}
		}else{
			host.parent.activity.alertMessage = host.parent.activity.cTTPView.getString("ttp_msg_error_data");
			host.parent.activity.handler.sendEmptyMessage(94);
			host.parent.activity.finish();
		}
		host.parent.activity.handler.sendEmptyMessage(2);
	}
}
