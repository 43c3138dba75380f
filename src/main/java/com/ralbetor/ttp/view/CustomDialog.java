/*
 * A Dialog whose title bar is removed in the constructor, which runs before DialogBuilder.create
 * calls setContentView, as the window feature request must precede it.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar; DialogBuilder lays out its content.
 */
final class CustomDialog extends Dialog {

	CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
