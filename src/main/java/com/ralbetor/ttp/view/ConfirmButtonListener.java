/*
 * Adapts a View click on the dialog's OK button into a DialogInterface click with BUTTON_POSITIVE.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog 확인 버튼 클릭 이벤트 처리
 * 
 */
final class ConfirmButtonListener implements View.OnClickListener {

	private DialogBuilder dialogBuilder;

	private final CustomDialog dialog;

	ConfirmButtonListener(DialogBuilder dialogBuilder, CustomDialog dialog) {
		this.dialogBuilder = dialogBuilder;
		this.dialog = dialog;
	}

	/**
	 * Forwards the click to the builder's positive listener.
	 */
	public final void onClick(View v) {
		// The builder's listener is read at click time, and the dialog is not dismissed here; the
		// listener decides that.
		dialogBuilder.positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
