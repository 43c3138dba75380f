/*
 * Drives the gift-pin screen from start to finish. Each test opens TTPActDigitalMain with the
 * reuse-gift action against a freshly started BillingServer and a registered user, then waits for
 * the four-field pin dialog. It then types, clicks or presses back and checks the message, result,
 * focus or toast that follows. tearDown destroys whichever controller is current, so a test that
 * reopens the screen must do it through open.
 */
package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ralbetor.ttp.R;
import com.ralbetor.ttp.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {

	/**
	 * enter fills FIELDS[i] with the pin's characters 4i to 4i+3, so a pin may have at most 16
	 * characters.
	 */
	private static final int[] FIELDS = { R.id.ttp_et_gift1, R.id.ttp_et_gift2, R.id.ttp_et_gift3, R.id.ttp_et_gift4 };

	private BillingServer server;
	private ActivityController<TTPActDigitalMain> controller;
	private Dialog dialog;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.registered();
		open();
	}

	private void open() {
		Intent intent = StandIn.purchase(null).setAction(TTPActDigitalMain.ACTION_REUSE_GIFT);
		controller = Robolectric.buildActivity(TTPActDigitalMain.class, intent).setup();
		// field(i) and enter both look views up in this dialog, so it is replaced whenever open
		// runs again.
		dialog = StandIn.dialogWith(R.id.ttp_et_gift1);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	private EditText field(int i) {
		return dialog.findViewById(FIELDS[i]);
	}

	/** Types the pin four characters a field, on the dialog's thread, then taps OK. */
	private void enter(String pin) {
		StandIn.onUi(field(0), () -> {
			// For ABCD1234EFGH567 (15 characters) the loop runs i = 0..3 and the last field gets
			// only 567; Math.min keeps substring inside the pin.
			for (int i = 0; i * 4 < pin.length(); i++) {
				field(i).setText(pin.substring(i * 4, Math.min(pin.length(), i * 4 + 4)));
			}
			dialog.findViewById(R.id.ttp_btn_ok).performClick();
		});
	}

	private String redeem(String pin) {
		enter(pin);
		// The next message dialog is taken as the outcome, accepted or not; tapping its OK and
		// waiting for isFinishing means every redeem leaves the activity finishing.
		Dialog result = StandIn.dialogWith(R.id.ttp_tv_message);
		String message = StandIn.message(result);
		View ok = result.findViewById(R.id.ttp_btn_ok);
		StandIn.onUi(ok, ok::performClick);
		StandIn.idleUntil(controller.get()::isFinishing);
		return message;
	}

	@Test
	public void addedPinReturnsItOnce() {
		server.addGiftPin("ABCD1234EFGH5678");

		assertEquals(controller.get().getString(R.string.ttp_msg_reuse_gift_success), redeem("ABCD1234EFGH5678"));
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		Intent data = shadowOf(controller.get()).getResultIntent();
		assertEquals(TTPActDigitalMain.ACTION_REUSE_GIFT, data.getAction());
		assertEquals("100", data.getStringExtra("RESULT_CODE"));
		assertEquals("ABCD1234EFGH5678", data.getStringExtra("GIFT_PIN_NUM"));
		assertEquals("order-42", data.getStringExtra("APP_PARAM"));
		assertEquals("", controller.get().utils.getPref("PayResult"));

		// The first activity is taken down and threadsEnd runs for GiftCodeDialogThread before
		// open replaces controller and dialog, so tearDown closes only the second activity.
		controller.pause().stop().destroy();
		StandIn.threadsEnd(GiftCodeDialogThread.class);
		open();
		// BillingServer removes a pin from giftPins when it is consumed, so the same pin now gets
		// its 300 answer, whose message is shown as sent, and the result is canceled.
		assertEquals("This gift code is unknown or used", redeem("ABCD1234EFGH5678"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
	}

	@Test
	public void focusMovesOnAtFourAndBackWhenEmptied() {
		StandIn.onUi(field(0), () -> field(0).setText("ABCD"));
		StandIn.idleUntil(() -> field(1).isFocused());
		StandIn.onUi(field(0), () -> field(1).setText("EFGH"));
		StandIn.idleUntil(() -> field(2).isFocused());
		StandIn.onUi(field(0), () -> field(2).setText("IJKL"));
		StandIn.idleUntil(() -> field(3).isFocused());
		// One character in the last field, then clearing it, must send focus back to the third
		// field; clearing the second then sends it to the first, the field before the emptied one.
		StandIn.onUi(field(0), () -> field(3).setText("M"));
		StandIn.onUi(field(0), () -> field(3).setText(""));
		StandIn.idleUntil(() -> field(2).isFocused());
		StandIn.onUi(field(0), () -> field(1).setText(""));
		StandIn.idleUntil(() -> field(0).isFocused());
	}

	@Test
	public void shortPinStaysWithAToastAndBackCloses() {
		// Fifteen characters leave the fourth field with three, so OK is refused with the
		// input-error toast and the dialog stays up.
		enter("ABCD1234EFGH567");
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(controller.get().getString(R.string.ttp_msg_reuse_gift_inputerr), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		StandIn.onUi(field(0), () -> dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		StandIn.idleUntil(controller.get()::isFinishing);
	}

	@Test
	public void cancelCloses() {
		View cancel = dialog.findViewById(R.id.ttp_btn_cancel);
		StandIn.onUi(cancel, cancel::performClick);
		StandIn.idleUntil(controller.get()::isFinishing);
	}
}
