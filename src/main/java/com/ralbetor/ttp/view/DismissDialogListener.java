/*
 * Button handler that only dismisses the dialog it was clicked in, whichever button fired.
 */
package com.ralbetor.ttp.view;

import android.content.DialogInterface;

/**
 * 다이얼로그 버튼 이벤트 dismiss 전용
 * 
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
