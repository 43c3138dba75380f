/*
 * Handles OK on the gift code dialog. It joins four input fields into a code and sends it to the
 * server while the progress spinner shows. It then records the outcome and shows a result dialog
 * whose OK goes to ResultConfirmListener.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbetor.ttp.data.ApiResult;

// 선물 코드 확인
final class GiftCodeConfirmListener implements DialogInterface.OnClickListener {
	private GiftCodeDialogThread owner;
	private final EditText et1;
	private final EditText et2;
	private final EditText et3;
	private final EditText et4;

	GiftCodeConfirmListener(GiftCodeDialogThread owner, EditText et1, EditText et2, EditText et3, EditText et4) {
		this.owner = owner;
		this.et1 = et1;
		this.et2 = et2;
		this.et3 = et3;
		this.et4 = et4;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TTPActDigitalMain activity = owner.activity;
		// Only the total length is checked, so fields of 4+4+4+4 pass and so do 6+2+4+4.
		String pin = et1.getText().toString() + et2.getText() + et3.getText() + et4.getText();

		// The four fields must make 16 characters; otherwise only a toast is shown and the dialog
		// stays.
		if (pin.length() != 16) {
			Toast.makeText(activity.getApplicationContext(), activity.cTTPView.getStringId("ttp_msg_reuse_gift_inputerr"), Toast.LENGTH_SHORT).show();
			return;
		}

		// Dismissed by hand because DialogBuilder buttons never close their dialog.
		dialog.dismiss();
		activity.loadingMessage = activity.cTTPView.getString("ttp_msg_loading_reuse_gift");
		activity.handler.sendEmptyMessage(1);

		// The request runs synchronously on the thread handling this click; codes 1 and 2 ask the
		// activity's handler to show and hide the spinner around it.
		ApiResult result = activity.utils.consumeReuseGift(pin, activity.utils.getApp(), activity.utils.getCp(), activity.payParam);
		// A null result or code becomes the empty string, which is saved and counts as failure.
		String code = (result == null || result.resultCode == null) ? "" : result.resultCode;
		activity.utils.savePaymentReuse(code, pin, activity.payParam);
		activity.handler.sendEmptyMessage(2);

		boolean success = code.equals("100");
		String message;
		// Message priority: the success text, then a non-empty server message, then the generic
		// error.
		if (success) {
			message = activity.cTTPView.getString("ttp_msg_reuse_gift_success");
		} else if (result != null && result.resultMessage != null && !result.resultMessage.equals("")) {
			message = result.resultMessage;
		} else {
			message = activity.cTTPView.getString("ttp_msg_error_data");
		}

		DialogBuilder resultDialog = new DialogBuilder(activity, activity.cTTPView);
		resultDialog.setMessage(message).setPositiveButton(activity.cTTPView.getStringId("ttp_btn_ok"),
				new ResultConfirmListener(activity, success));
		Dialog shown = resultDialog.create();
		shown.setCanceledOnTouchOutside(false);
		shown.show();
	}
}
