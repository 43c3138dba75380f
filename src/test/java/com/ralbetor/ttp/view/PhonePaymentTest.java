/*
 * Exercises phone payment through SMS authentication. setUp registers a user and saves a birth
 * number and a recent phone. requestSms opens TTPActDigitalMain for item 9000000001, taps the
 * phone button and waits for the auth-number dialog. pay enters the code BillingServer issued
 * last, follows the forwarded intent into TTPActPaymentResult and closes its message dialog. Each
 * test must assign main, which tearDown destroys.
 */
package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralbetor.ttp.R;
import com.ralbetor.ttp.StandIn;
import com.ralbetor.ttp.core.CoreLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class PhonePaymentTest {

	private BillingServer server;
	private ActivityController<TTPActDigitalMain> main;
	private CoreLogic user;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		user = StandIn.registered();
		// refusedSmsRequestShowsTheServersMessage later clears the phone and expects the message
		// BillingServer.sms returns when Phone or Jumin is empty.
		user.updateUser("Kim", "9001011234567", false, "");
		user.putPref("RecentlyPhoneNumber", "01012345678");
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		server.stop();
	}

	/** The main screen for the phone item, its phone button, then the auth number dialog. */
	private Dialog requestSms() {
		main = Robolectric.buildActivity(TTPActDigitalMain.class, StandIn.purchase("9000000001").putExtra("COUNTRY_CODE", "kr")).setup();
		View phone = main.get().findViewById(R.id.ttp_btn_pay_phone);
		StandIn.idleUntil(() -> phone.getVisibility() == View.VISIBLE);
		phone.performClick();
		return StandIn.dialogWith(R.id.ttp_et_auth);
	}

	private void enter(Dialog auth, String code) {
		((EditText) auth.findViewById(R.id.ttp_et_auth)).setText(code);
		auth.findViewById(R.id.ttp_btn_ok).performClick();
	}

	/** The right code, then the payment result screen up to its dialog's OK. */
	private TTPActPaymentResult pay(String expectedMessage) {
		// lastSmsCode holds the code of the latest PhoneAuthSms request, so it matches the dialog
		// that was just opened.
		enter(requestSms(), server.lastSmsCode());
		StandIn.idleUntil(main.get()::isFinishing);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, next.getFlags());

		TTPActPaymentResult result = Robolectric.buildActivity(TTPActPaymentResult.class, next).setup().get();
		// The message is the screen's own text: for an unpaid order BillingServer answers "The
		// payment was not approved", yet unpaidReturnsCanceled expects "The payment failed."
		Dialog done = StandIn.dialogWith(R.id.ttp_tv_message);
		assertEquals(expectedMessage, StandIn.message(done));
		View ok = done.findViewById(R.id.ttp_btn_ok);
		StandIn.onUi(ok, ok::performClick);
		StandIn.idleUntil(result::isFinishing);
		return result;
	}

	@Test
	public void verifiedAndPaidReturnsTheOrder() {
		// Without setPaid(true), BillingServer answers every Step3Payment with 300 before it
		// checks the verified TID.
		server.setPaid(true);
		TTPActPaymentResult result = pay("The payment is complete.");

		assertEquals("1100", user.getPref("PayPrice"));
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
		Intent data = shadowOf(result).getResultIntent();
		assertEquals("100", data.getStringExtra("RESULT_CODE"));
		// BillingServer numbers orders as ORD followed by eight digits.
		assertTrue(data.getStringExtra("ORDER_NO").startsWith("ORD"));
		assertEquals("order-42", data.getStringExtra("APP_PARAM"));
	}

	@Test
	public void unpaidReturnsCanceled() {
		TTPActPaymentResult result = pay("The payment failed.");

		assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
		assertEquals("300", shadowOf(result).getResultIntent().getStringExtra("RESULT_CODE"));
	}

	@Test
	public void thirdWrongCodeClearsThePhoneAndCloses() {
		Dialog auth = requestSms();
		// The wrong code only has to differ from the issued one: if 000000 was issued, 111111 is
		// used.
		String wrong = server.lastSmsCode().equals("000000") ? "111111" : "000000";
		for (int i = 1; i <= 2; i++) {
			enter(auth, wrong);
			Dialog alert = StandIn.dialogWith(R.id.ttp_tv_message);
			assertEquals("The auth number is wrong", StandIn.message(alert));
			alert.dismiss();
			assertTrue(auth.isShowing());
			// authRetryCount reads 1 after the first wrong entry and 2 after the second, while the
			// auth dialog stays open. The server keeps the issued code after a miss, so every
			// retry is checked against the same code.
			assertEquals(i, main.get().authRetryCount);
		}
		enter(auth, wrong);
		StandIn.idleUntil(main.get()::isFinishing);
		assertEquals("", user.getPref("Jumin2"));
		assertEquals("", user.getRecentPhoneNumber());
		StandIn.threadsEnd(AuthVerifyThread.class);
	}

	@Test
	public void refusedSmsRequestShowsTheServersMessage() {
		user.putPref("RecentlyPhoneNumber", "");
		// No COUNTRY_CODE extra is added here, unlike requestSms.
		main = Robolectric.buildActivity(TTPActDigitalMain.class, StandIn.purchase("9000000001")).setup();
		View phone = main.get().findViewById(R.id.ttp_btn_pay_phone);
		StandIn.idleUntil(() -> phone.getVisibility() == View.VISIBLE);
		phone.performClick();

		assertEquals("A phone number and a registered birth number are needed", StandIn.message(StandIn.dialogWith(R.id.ttp_tv_message)));
	}
}
