package com.ralbetor.ttp.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog 취소 버튼 클릭 이벤트 처리
 * 
 */
final class CancelButtonListener implements View.OnClickListener {

	private DialogBuilder dialogBuilder;

	private final CustomDialog dialog;

	CancelButtonListener(DialogBuilder dialogBuilder, CustomDialog dialog) {
		this.dialogBuilder = dialogBuilder;
		this.dialog = dialog;
	}

	/**
	 * Forwards the click to the builder's negative listener.
	 */
	public final void onClick(View v) {
		dialogBuilder.negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
