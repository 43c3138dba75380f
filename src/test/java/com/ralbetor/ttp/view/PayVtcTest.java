/*
 * Walks the VTC payment path. openVtc starts TTPActDigitalMain for item 9200000001 with country
 * us, taps its VTC button once it is visible, and checks that the main screen finishes and
 * forwards its result. It then builds TTPActPayVtc from the intent that was started. Tests drive
 * the amount calculator, currency spinner, pay button and other-methods button, reading views,
 * toasts, preferences and the next started intent. Every test must call openVtc, because tearDown
 * destroys controller and only openVtc sets it.
 */
package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbetor.ttp.R;
import com.ralbetor.ttp.StandIn;
import com.ralbetor.ttp.core.AesCipher;
import com.ralbetor.ttp.core.CoreLogic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
public class PayVtcTest {

	private BillingServer server;
	private ActivityController<TTPActPayVtc> controller;

	@Before
	public void setUp() throws Exception {
		// Only the server starts here; chooseCurrencyCalculateAndPayOnTheWeb registers a user
		// itself, before openVtc.
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	/** The main screen for the app currency, then its VTC button. */
	private TTPActPayVtc openVtc() {
		ActivityController<TTPActDigitalMain> main = Robolectric.buildActivity(TTPActDigitalMain.class,
				StandIn.purchase("9200000001").putExtra("COUNTRY_CODE", "us")).setup();
		View vtc = main.get().findViewById(R.id.ttp_btn_pay_vtc);
		StandIn.idleUntil(() -> vtc.getVisibility() == View.VISIBLE);
		vtc.performClick();
		// getFlags must equal FLAG_ACTIVITY_FORWARD_RESULT exactly, with no other flag set, so the
		// caller's result comes from the VTC screen rather than the finished main screen.
		assertTrue(main.get().isFinishing());
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, next.getFlags());
		main.pause().stop().destroy();
		controller = Robolectric.buildActivity(TTPActPayVtc.class, next).setup();
		return controller.get();
	}

	private String calculate(TTPActPayVtc activity, String amount) {
		((EditText) activity.findViewById(R.id.ttp_et_amount)).setText(amount);
		activity.findViewById(R.id.ttp_btn_calc).performClick();
		return ((TextView) activity.findViewById(R.id.ttp_tv_amount)).getText().toString();
	}

	@Test
	public void chooseCurrencyCalculateAndPayOnTheWeb() throws Exception {
		CoreLogic user = StandIn.registered();
		TTPActPayVtc activity = openVtc();
		assertEquals("43", user.getPref("PayMthd"));

		Spinner currencies = activity.findViewById(R.id.ttp_sp_currency);
		assertEquals(2, currencies.getCount());
		currencies.setSelection(1);
		// The test waits until currencyPosition reads 1 before calculating, so the USD entry's
		// rate applies.
		StandIn.idleUntil(() -> activity.currencyPosition == 1);
		assertEquals("USD", currencies.getSelectedItem());
		// 10 / 0.01 = 1000 reaches the 1000 tier: +5 %
		assertEquals("1050", calculate(activity, "10"));

		((EditText) activity.findViewById(R.id.ttp_et_phone)).setText("01012345678");
		activity.findViewById(R.id.ttp_btn_pay).performClick();
		StandIn.idleUntil(activity::isFinishing);
		assertEquals("01012345678", user.getRecentPhoneNumber());

		Intent web = shadowOf(activity).getNextStartedActivity();
		TTPActWeb webScreen = Robolectric.buildActivity(TTPActWeb.class, web).setup().get();
		// The WebView is taken as the first child of the content view; its last loaded URL carries
		// A in clear and P and PP encrypted with the user's comm key.
		WebView view = (WebView) ((ViewGroup) webScreen.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(view).getLastLoadedUrl();
		assertEquals(activity.getString(R.string.ttp_title_pay_vtc), webScreen.getTitle().toString());
		assertEquals(user.getAppKey(), param(url, "A"));
		String fields = AesCipher.decrypt(user.getCommKey(), param(url, "P"));
		// fields is the failure message, so a mismatch shows the decrypted text; PAY_MTHD matches
		// the 43 saved in PayMthd.
		assertTrue(fields, fields.startsWith("CP_SEQ=301&APP_SEQ=9200000001&CTRY_CD=us&APP_PARAM=order-42&PAY_MTHD=43&PAY_MTHD_GRP=40"));
		assertTrue(fields, fields.endsWith("&USER_PHONNUM=01012345678"));
		assertEquals("DIRECT_URL_YN=Y", AesCipher.decrypt(user.getCommKey(), param(url, "PP")));
	}

	/** A query value as sent, still URL-encoded. */
	private static String param(String url, String name) {
		// [?&] ties the name to the start of a key, so for ?A=x&P=y&PP=z asking for P gives y, and
		// the value ends at the next &. The name enters the pattern unquoted, so it must contain
		// no regex characters.
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
		assertTrue(url, m.find());
		return m.group(1);
	}

	@Test
	public void bonusIsTheLastTierReachedInAscendingOrder() {
		// No currency is selected here, so the calculator uses the spinner's opening entry; each
		// call overwrites tv_amount, so the second result does not depend on the first.
		TTPActPayVtc activity = openVtc();
		// 10000 at rate 3 = 3334; the 3000 tier (+10 %) wins over the 1000 tier (+5 %)
		assertEquals("3668", calculate(activity, "10000"));
		// 2000 at rate 3 = 667: no tier reached
		assertEquals("667", calculate(activity, "2000"));
	}

	@Test
	public void emptyOrNonDigitAmountShowsAToast() {
		TTPActPayVtc activity = openVtc();
		assertEquals("", calculate(activity, ""));
		assertEquals(activity.getString(R.string.ttp_msg_valid_empty_amount), ShadowToast.getTextOfLatestToast());
		// A non-digit amount gets the exceed-amount toast, not a separate message.
		calculate(activity, "12a");
		assertEquals(activity.getString(R.string.ttp_msg_exceed_amount), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherMethodsReopensTheMainScreen() {
		TTPActPayVtc activity = openVtc();
		activity.findViewById(R.id.ttp_btn_other).performClick();

		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(TTPActDigitalMain.class.getName(), main.getComponent().getClassName());
		// The item code passed to purchase comes back as PARAM_VALUE, and the restarted main
		// screen forwards its result just as the VTC screen did.
		assertEquals("9200000001", main.getStringExtra("PARAM_VALUE"));
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, main.getFlags());
		assertTrue(activity.isFinishing());
	}
}
