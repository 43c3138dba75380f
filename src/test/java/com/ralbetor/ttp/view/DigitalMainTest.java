/*
 * Opens TTPActDigitalMain with host intents against a local BillingServer. It checks the guide,
 * the visible pay buttons, and the locale and preferences the screen sets, and how the screen
 * closes for an unknown item or an empty start.
 */
package com.ralbetor.ttp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbetor.ttp.R;
import com.ralbetor.ttp.StandIn;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class DigitalMainTest {

	private BillingServer server;
	private ActivityController<TTPActDigitalMain> controller;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	private TTPActDigitalMain open(Intent intent) {
		// Kept in a field so that tearDown destroys whichever activity was opened last.
		controller = Robolectric.buildActivity(TTPActDigitalMain.class, intent).setup();
		return controller.get();
	}

	@Test
	public void loadsTheItemAndShowsItsPayMethods() {
		TTPActDigitalMain activity = open(StandIn.purchase("9200000001").putExtra("COUNTRY_CODE", "us"));
		TextView guide = activity.findViewById(R.id.ttp_tv_guide);
		// The guide only shows once the item answer has arrived, so waiting on it waits for
		// loading.
		StandIn.idleUntil(() -> guide.getVisibility() == View.VISIBLE);

		assertEquals("Gems top-up by VTC", guide.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ttp_btn_pay_vtc).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ttp_btn_pay_phone).getVisibility());
		// COUNTRY_CODE sets the default locale: us gives English here, and kr gives Korean below.
		assertEquals("en", Locale.getDefault().getLanguage());
		assertEquals("9200000001", activity.utils.getPref("ParamValue"));
		assertEquals("Y", activity.utils.getPref("AppUsePayVtc"));
	}

	@Test
	public void allowFlagNHidesThePhoneMethodAndKrIsKorean() {
		TTPActDigitalMain activity = open(StandIn.purchase("9000000001").putExtra("COUNTRY_CODE", "kr"));
		TextView guide = activity.findViewById(R.id.ttp_tv_guide);
		StandIn.idleUntil(() -> guide.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ttp_btn_pay_phone).getVisibility());
		// The guide joins the item name with the phone price formatted in won, 1,100원.
		assertEquals("골드 팩: 휴대폰 결제 1,100원", guide.getText().toString());
		assertEquals("ko", Locale.getDefault().getLanguage());
		// Destroyed by hand before reopening, because tearDown only handles the last controller.
		controller.pause().stop().destroy();

		// Lower-case n is accepted for ALLOW_PAY_MTHD_1_YN: the phone button hides and
		// AppUsePayPhone is saved as N.
		activity = open(StandIn.purchase("9000000001").putExtra("COUNTRY_CODE", "kr").putExtra("ALLOW_PAY_MTHD_1_YN", "n"));
		TextView guide2 = activity.findViewById(R.id.ttp_tv_guide);
		StandIn.idleUntil(() -> guide2.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.ttp_btn_pay_phone).getVisibility());
		assertEquals("N", activity.utils.getPref("AppUsePayPhone"));
	}

	@Test
	public void unknownItemAlertsAndReturnsCanceled() {
		// The server does not know 9299999999, so the no-item alert shows.
		TTPActDigitalMain activity = open(StandIn.purchase("9299999999"));
		Dialog alert = StandIn.dialogWith(R.id.ttp_tv_message);

		assertEquals(activity.getString(R.string.ttp_msg_error_no_item), StandIn.message(alert));
		alert.findViewById(R.id.ttp_btn_ok).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void noItemCodeAndNoAuthCloses() {
		// With no item code and no registered user, the screen finishes on its own, with no dialog
		// to answer.
		TTPActDigitalMain activity = open(StandIn.purchase(null));
		StandIn.idleUntil(activity::isFinishing);
	}
}
