/*
 * Copies the auth number field's text into activity.authNumber, then calls verifyInput, so the
 * stored value is set before verification starts.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class InputConfirmListener implements DialogInterface.OnClickListener {

	private TTPActDigitalMain activity;

	InputConfirmListener(TTPActDigitalMain activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.authNumber = activity.authNumberInput.getText().toString();
		activity.verifyInput();
	}
}
