/*
 * Runs on the thread that created it and turns message codes from worker threads into UI work for
 * TTPActDigitalMain. That work covers progress on and off, starting load threads, showing the
 * guide and pay buttons, alerts, the auth number dialog and forwarding to screen 122. Workers set
 * loadingMessage or alertMessage on the activity first, then send the code.
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 구매 화면의 메시지 이벤트를 구독한다.
 * 
 */
final class DigitalMainHandler extends Handler {

	/** Shows the auth number dialog once the SMS has been sent. */
	static final int SHOW_AUTH_DIALOG = 70;

	private TTPActDigitalMain activity;

	DigitalMainHandler(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// Code 1 replaces progressDialog with a new indeterminate spinner showing
				// loadingMessage.
				activity.progressDialog = ProgressDialog.show(activity, null, activity.loadingMessage, true);
				return;
			case 2:
				// Code 2 needs an earlier code 1; with progressDialog still null it throws
				// NullPointerException.
				activity.progressDialog.dismiss();
				return;
			case 69:
				new PayInfoLoadThread(activity).start();
				return;
			case 125:
				new PayMethodLoadThread(activity).start();
				return;
			case 124:
				TextView guide = (TextView) activity.findViewById(activity.cTTPView.getId("ttp_tv_guide"));
				guide.setText(activity.utils.getPref("ItemGuideService"));
				guide.setVisibility(View.VISIBLE);
				// Only the phone (1) and VTC (43) buttons are handled, each made visible only when
				// its flag is exactly Y. A null or other value leaves its visibility unchanged.
				if ("Y".equals(activity.payMthd1Yn)) {
					activity.findViewById(activity.cTTPView.getId("ttp_btn_pay_phone")).setVisibility(View.VISIBLE);
				}
				if ("Y".equals(activity.payMthd43Yn)) {
					activity.findViewById(activity.cTTPView.getId("ttp_btn_pay_vtc")).setVisibility(View.VISIBLE);
				}
				return;
			case 90:
				alert(new OrderResultListener(activity, false)).show();
				return;
			case 94:
				// A sender of several alerts in a row gives each its text, as alertMessage may
				// already hold the next one.
				if (msg.obj != null) {
					activity.alertMessage = (String) msg.obj;
				}
				CustomDialog dialog = alert(new DismissDialogListener());
				dialog.setOnKeyListener(new BackKeyDismissListener(dialog));
				dialog.show();
				return;
			case SHOW_AUTH_DIALOG:
				View layout = activity.cTTPView.inflate("ttp_dialog_auth");
				// Stored on the activity, the only object InputConfirmListener is given, so the
				// typed number stays reachable after OK.
				activity.authNumberInput = (EditText) layout.findViewById(activity.cTTPView.getId("ttp_et_auth"));
				CustomDialog authDialog = new DialogBuilder(activity, activity.cTTPView)
						.setTitle(activity.cTTPView.getStringId("ttp_msg_auth_title")).setView(layout)
						.setPositiveButton(activity.cTTPView.getStringId("ttp_btn_ok"), new InputConfirmListener(activity))
						.setNegativeButton(activity.cTTPView.getStringId("ttp_btn_cancel"), new DismissDialogListener()).create();
				// Touches outside the dialog do not cancel it.
				authDialog.setCanceledOnTouchOutside(false);
				authDialog.show();
				return;
			case 50:
				Intent intent = activity.cTTPView.GetIntent(122);
				// ProcessPaymentThread reads an extra of this name from its activity's intent.
				intent.putExtra("ENCODED_TID", activity.authResultData);
				// FLAG_ACTIVITY_FORWARD_RESULT passes the next screen's result to this activity's
				// caller, and finish then removes this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				activity.startActivity(intent);
				activity.finish();
				return;
			// Unknown codes are ignored.
			default:
				return;
		}
	}

	/** alertMessage with one OK button. */
	private CustomDialog alert(DialogInterface.OnClickListener okListener) {
		// Reads alertMessage at call time, so it must be set before the message is handled.
		CustomDialog dialog = new DialogBuilder(activity, activity.cTTPView).setMessage(activity.alertMessage)
				.setPositiveButton(activity.cTTPView.getStringId("ttp_btn_ok"), okListener).create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
