/*
 * Moves focus between the middle gift-code fields. When the watched field reaches exactly four
 * characters, focus goes forward; when it becomes empty, focus goes back. Only onTextChanged does
 * anything.
 */
package com.ralbetor.ttp.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class GiftCodeBidirectionalWatcher implements TextWatcher {
	private final EditText source;
	private final EditText next;
	private final EditText previous;

	GiftCodeBidirectionalWatcher(EditText source, EditText next, EditText previous) {
		this.source = source;
		this.next = next;
		this.previous = previous;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// forward when four characters are entered, back when the field is emptied
		if (source.getText().toString().length() == 4) {
			next.requestFocus();
		} else if (source.getText().toString().length() == 0) {
			previous.requestFocus();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}
}
