/*
 * Applies the same back key rule to the gift code dialog: dismiss it and finish the owning
 * thread's activity.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class GiftCodeBackKeyListener implements DialogInterface.OnKeyListener {
	private GiftCodeDialogThread owner;
	private final Dialog dialog;

	GiftCodeBackKeyListener(GiftCodeDialogThread owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface outDialog, int keyCode, KeyEvent event) {
		// The back key closes the whole activity, not just the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			owner.activity.finish();
		}
		// Not consuming the key lets the dialog's own back handling still run.
		return false;
	}
}
