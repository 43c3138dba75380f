/*
 * Handles keys on the coupon dialog: the back key dismisses the dialog and finishes the owning
 * thread's activity, leaving the purchase screen.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class CouponBackKeyListener implements DialogInterface.OnKeyListener {
	private CouponDialogThread owner;
	private final Dialog dialog;

	CouponBackKeyListener(CouponDialogThread owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface outDialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dialog.dismiss();
			owner.activity.finish();

			break;
		// Every other key passes through untouched.
		default:
			break;
		}
		// Returning false leaves the back key unconsumed, so default dialog handling still runs
		// after finish().
		return false;
	}
}
