/*
 * Drives the coupon flow of TTPActDigitalMain end to end against a local BillingServer. Each test
 * registers a user, opens the screen with ACTION_COUPON and no item code, types into the coupon
 * dialog, then checks the result dialog, the returned intent or the toast. Taps inside dialogs are
 * posted to the main looper and awaited with the StandIn helpers.
 */
package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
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
public class CouponTest {

	private BillingServer server;
	private ActivityController<TTPActDigitalMain> controller;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.registered();
		// DigitalMainTest shows that the screen just closes with no item code and no registered
		// user, so registering first matters here.
		Intent intent = StandIn.purchase(null).setAction(TTPActDigitalMain.ACTION_COUPON);
		controller = Robolectric.buildActivity(TTPActDigitalMain.class, intent).setup();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	/** Types the code into the coupon dialog and taps OK there. */
	private Dialog enter(String code) {
		Dialog dialog = StandIn.dialogWith(R.id.ttp_et_coupon);
		EditText input = dialog.findViewById(R.id.ttp_et_coupon);
		// Text and click are posted together, so they run on the main looper in that order, like a
		// user typing and then tapping OK.
		StandIn.onUi(input, () -> {
			input.setText(code);
			dialog.findViewById(R.id.ttp_btn_ok).performClick();
		});
		return dialog;
	}

	/** Enters the code, then taps OK on the result dialog; gives the result's message. */
	private String redeem(String code) {
		enter(code);
		Dialog result = StandIn.dialogWith(R.id.ttp_tv_message);
		String message = StandIn.message(result);
		result.findViewById(R.id.ttp_btn_ok).performClick();
		// Tapping OK on the result dialog finishes the activity after both success and refusal.
		assertTrue(controller.get().isFinishing());
		return message;
	}

	@Test
	public void knownCouponReturnsTheOrderAndItem() {
		server.addCoupon("AB12CD34", "9000000001", "Gold pack");

		// Dashes and spaces are dropped before the lookup, so AB-12 CD 34 redeems coupon AB12CD34.
		assertEquals(controller.get().getString(R.string.ttp_msg_coupon_success), redeem("AB-12 CD 34"));
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		Intent data = shadowOf(controller.get()).getResultIntent();
		assertEquals(TTPActDigitalMain.ACTION_COUPON, data.getAction());
		assertEquals("100", data.getStringExtra("RESULT_CODE"));
		assertTrue(data.getStringExtra("ORDER_NO").startsWith("ORD"));
		// COUPON_SEQ is C followed by the order number the server issued, and the hash is 64
		// characters long.
		assertEquals("C" + data.getStringExtra("ORDER_NO"), data.getStringExtra("COUPON_SEQ"));
		assertEquals("order-42", data.getStringExtra("APP_PARAM"));
		assertEquals("9000000001", data.getStringExtra("ITEM_SEQ_ENC"));
		assertEquals("Gold pack", data.getStringExtra("ITEM_NAME"));
		assertEquals("", data.getStringExtra("APP_SEQ_ENC"));
		assertEquals(64, data.getStringExtra("COUPON_HASH_DATA").length());
	}

	@Test
	public void appCurrencyCouponReturnsTheAppAndAmount() {
		// For an app-currency coupon, the third value, 500, comes back as APP_IN_CRCY_PRC and the
		// item fields stay empty.
		server.addCoupon("GEMS500", "9200000001", "500");

		redeem("GEMS500");
		Intent data = shadowOf(controller.get()).getResultIntent();
		assertEquals("9200000001", data.getStringExtra("APP_SEQ_ENC"));
		assertEquals("500", data.getStringExtra("APP_IN_CRCY_PRC"));
		assertEquals("", data.getStringExtra("ITEM_SEQ_ENC"));
	}

	@Test
	public void unknownCouponShowsTheRefusalAndCancels() {
		assertEquals("This coupon cannot be used", redeem("NOSUCHCODE"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
	}

	@Test
	public void emptyOrTooLongInputStaysWithAToast() {
		// Input that is blank once dashes and spaces are removed is rejected, and so is input of
		// 17 characters. Either way a toast shows and the dialog stays open.
		Dialog dialog = enter(" - ");
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(controller.get().getString(R.string.ttp_msg_coupon_inputerr), ShadowToast.getTextOfLatestToast());
		// Reset so the second wait sees a new toast rather than the first one.
		ShadowToast.reset();
		enter("ABCDEFGHIJKLMNOPQ");
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(dialog.isShowing());
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void cancelAndBackClose() {
		Dialog dialog = StandIn.dialogWith(R.id.ttp_et_coupon);
		StandIn.onUi(dialog.findViewById(R.id.ttp_btn_cancel), dialog.findViewById(R.id.ttp_btn_cancel)::performClick);
		StandIn.idleUntil(controller.get()::isFinishing);

		controller.pause().stop().destroy();
		// Waits for the first activity's CouponDialogThread to end, so none of its threads are
		// still running when the second activity starts.
		StandIn.threadsEnd(CouponDialogThread.class);
		controller = Robolectric.buildActivity(TTPActDigitalMain.class, StandIn.purchase(null).setAction(TTPActDigitalMain.ACTION_COUPON)).setup();
		Dialog again = StandIn.dialogWith(R.id.ttp_et_coupon);
		// The Back key sent to the coupon dialog finishes the activity just as Cancel does.
		StandIn.onUi(again.findViewById(R.id.ttp_et_coupon), () -> again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		StandIn.idleUntil(controller.get()::isFinishing);
	}

	@Test
	public void failedRequestShowsTheDataErrorAndCloses() {
		// With the server stopped, the request fails, the data error shows, and the activity is
		// already finishing without any tap.
		server.stop();
		enter("AB12CD34");
		Dialog alert = StandIn.dialogWith(R.id.ttp_tv_message);
		assertEquals(controller.get().getString(R.string.ttp_msg_error_data), StandIn.message(alert));
		assertTrue(controller.get().isFinishing());
	}
}
