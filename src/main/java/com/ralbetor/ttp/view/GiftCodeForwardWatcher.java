/*
 * Moves focus from the watched field to the next one once it holds exactly four characters. It
 * never moves focus backward, and its before and after callbacks do nothing.
 */
package com.ralbetor.ttp.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class GiftCodeForwardWatcher implements TextWatcher {
	private final EditText source;
	private final EditText next;

	GiftCodeForwardWatcher(EditText source, EditText next) {
		this.source = source;
		this.next = next;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// move on to the next field once four characters are entered
		if (source.getText().toString().length() == 4) {
			next.requestFocus();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}
}
