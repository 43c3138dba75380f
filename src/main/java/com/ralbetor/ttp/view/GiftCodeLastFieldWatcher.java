/*
 * Watches the last gift code field and moves focus to the field before it.
 */
package com.ralbetor.ttp.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Last field of the gift code. It only moves back, because there is no later field to go to.
 */
final class GiftCodeLastFieldWatcher implements TextWatcher {
	private final EditText source;
	private final EditText previous;

	GiftCodeLastFieldWatcher(EditText source, EditText previous) {
		this.source = source;
		this.previous = previous;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// back to the previous field when this one is emptied
		if (source.getText().toString().length() == 0) {
			previous.requestFocus();
		}
	}

	/**
	 * Left empty because TextWatcher requires it.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}
}
