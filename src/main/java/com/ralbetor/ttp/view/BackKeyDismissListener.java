/*
 * Dismisses the wrapped dialog whenever a back key event reaches it, on both key down and key up.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back키에 대한 dismiss 처리
 * 
 */
final class BackKeyDismissListener implements DialogInterface.OnKeyListener {

	private final Dialog dialog;

	BackKeyDismissListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public final boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
		}
		// Returning false leaves the event unconsumed, so the dialog's own key handling still
		// runs.
		return false;
	}
}
