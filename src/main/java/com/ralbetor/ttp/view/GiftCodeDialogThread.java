/*
 * Builds and shows the four-field gift-code dialog on its own Looper thread. Watchers chain the
 * fields: the first only advances, the middle two advance or step back, and the last has its own
 * watcher. A cancel button finishes the activity, the OK listener receives all four fields, and a
 * key listener is attached once the dialog is showing.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

final class GiftCodeDialogThread extends Thread {
	TTPActDigitalMain activity;

	public GiftCodeDialogThread(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The dialog and the result dialog are created on this thread, so it needs a prepared
		// Looper. loop() then blocks this thread until the activity is destroyed.
		Looper.prepare();
		// The Looper is stored on the activity, which is the only place this thread exposes it to
		// other code.
		activity.dialogLooper = Looper.myLooper();
		final View view = activity.cTTPView.createGiftCodeView();
		final DialogBuilder messageDialog = new DialogBuilder(activity, activity.cTTPView);
		final EditText et1 = (EditText) view.findViewById(activity.cTTPView.getId("ttp_et_gift1"));
		final EditText et2 = (EditText) view.findViewById(activity.cTTPView.getId("ttp_et_gift2"));
		final EditText et3 = (EditText) view.findViewById(activity.cTTPView.getId("ttp_et_gift3"));
		final EditText et4 = (EditText) view.findViewById(activity.cTTPView.getId("ttp_et_gift4"));

		messageDialog.setTitle(activity.cTTPView.getStringId("ttp_msg_reuse_gift_title"));
		messageDialog.setView(view)
				.setNegativeButton(activity.cTTPView.getStringId("ttp_btn_cancel"), new GiftCodeCancelListener(this));
		et1.addTextChangedListener(new GiftCodeForwardWatcher(et1, et2));
		// Each middle field is given its successor and its predecessor, so clearing et3 moves
		// focus back to et2 and clearing et2 moves it to et1.
		et2.addTextChangedListener(new GiftCodeBidirectionalWatcher(et2, et3, et1));
		et3.addTextChangedListener(new GiftCodeBidirectionalWatcher(et3, et4, et2));
		et4.addTextChangedListener(new GiftCodeLastFieldWatcher(et4, et3));

		messageDialog.setView(view)
				.setPositiveButton(activity.cTTPView.getStringId("ttp_btn_ok"), new GiftCodeConfirmListener(this, et1, et2, et3, et4));

		Dialog dialog = messageDialog.create();
		// Taps outside the dialog are ignored, which leaves the two buttons and the key listener
		// as the ways to leave it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnKeyListener(new GiftCodeBackKeyListener(this, dialog));

		Looper.loop();
	}
}
