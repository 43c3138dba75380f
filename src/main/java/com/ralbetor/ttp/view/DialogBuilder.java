/*
 * Collects an optional title, message, content view and two buttons through chained setters.
 * create then inflates a fresh layout, fills or hides each part and wraps it in a CustomDialog.
 * Button clicks reach the stored DialogInterface listeners through ConfirmButtonListener and
 * CancelButtonListener.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Builds a CustomDialog from layout ttp_dialog: title, message, a content view and OK/cancel
 * buttons. The buttons do not dismiss the dialog; their listeners do when they mean to.
 */
final class DialogBuilder {

	private final Activity activity;
	private final TTPView cTTPView;

	/**
	 * Zero means no title, and create hides the title view.
	 */
	private int titleId;
	private String message;
	private View contentView;
	private int positiveTextId;
	private int negativeTextId;

	/**
	 * Package-visible so the button adapters can read them at click time. A null listener hides
	 * its button.
	 */
	DialogInterface.OnClickListener positiveButtonListener;
	DialogInterface.OnClickListener negativeButtonListener;

	DialogBuilder(Activity activity, TTPView cTTPView) {
		this.activity = activity;
		this.cTTPView = cTTPView;
	}

	final DialogBuilder setTitle(int titleId) {
		this.titleId = titleId;
		return this;
	}

	final DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	final DialogBuilder setView(View view) {
		this.contentView = view;
		return this;
	}

	final DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		this.positiveTextId = textId;
		this.positiveButtonListener = listener;
		return this;
	}

	final DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		this.negativeTextId = textId;
		this.negativeButtonListener = listener;
		return this;
	}

	final CustomDialog create() {
		CustomDialog dialog = new CustomDialog(activity);
		View layout = cTTPView.inflate("ttp_dialog");

		TextView title = (TextView) layout.findViewById(cTTPView.getId("ttp_tv_title"));
		if (titleId != 0) {
			title.setText(titleId);
		} else {
			title.setVisibility(View.GONE);
		}

		TextView messageView = (TextView) layout.findViewById(cTTPView.getId("ttp_tv_message"));
		if (message != null) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}

		// The content view joins the new layout, and a view can have only one parent, so calling
		// create twice with the same view throws.
		if (contentView != null) {
			((ViewGroup) layout.findViewById(cTTPView.getId("ttp_fl_content"))).addView(contentView);
		}

		Button ok = (Button) layout.findViewById(cTTPView.getId("ttp_btn_ok"));
		if (positiveButtonListener != null) {
			// The text id must be a valid string resource whenever the listener is set, or setText
			// fails.
			ok.setText(positiveTextId);
			ok.setOnClickListener(new ConfirmButtonListener(this, dialog));
		} else {
			ok.setVisibility(View.GONE);
		}

		Button cancel = (Button) layout.findViewById(cTTPView.getId("ttp_btn_cancel"));
		if (negativeButtonListener != null) {
			cancel.setText(negativeTextId);
			cancel.setOnClickListener(new CancelButtonListener(this, dialog));
		} else {
			cancel.setVisibility(View.GONE);
		}

		dialog.setContentView(layout);
		return dialog;
	}
}
