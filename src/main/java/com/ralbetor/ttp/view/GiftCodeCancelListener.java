/*
 * Handles the gift-code dialog's cancel button by dismissing the dialog and then finishing the
 * activity held by the owning dialog thread.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

final class GiftCodeCancelListener implements DialogInterface.OnClickListener {
	private GiftCodeDialogThread owner;

	GiftCodeCancelListener(GiftCodeDialogThread owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.finish();
	}
}
