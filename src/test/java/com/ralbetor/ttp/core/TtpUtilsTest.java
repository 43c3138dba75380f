/*
 * Checks TtpUtils, partly against a local BillingServer and partly on its own. It covers
 * encryption with the comm key, parsing of item and app answers, the receive list, the email and
 * list helpers, the tier comparator and releaseView.
 */
package com.ralbetor.ttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralbetor.ttp.StandIn;
import com.ralbetor.ttp.api.ApiClient;
import com.ralbetor.ttp.data.AppCurrencyRate;
import com.ralbetor.ttp.data.ItemDetail;
import com.ralbetor.ttp.data.RecvListResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class TtpUtilsTest {

	@Test
	public void encryptReadsBackAndNeedsASixteenCharacterKey() throws Exception {
		// A 19-character key works, and AesCipher.decrypt with the same string reads the text
		// back. The 5-character key below gives null instead of throwing.
		String sent = new TtpUtils("0123456789abcdefXYZ").encrypt("Phone=010&Jumin=1234567");
		assertEquals("Phone=010&Jumin=1234567", AesCipher.decrypt("0123456789abcdefXYZ", sent));
		assertNull(new TtpUtils("short").encrypt("x"));
	}

	@Test
	public void parsesTheStandInsAnswers() throws Exception {
		BillingServer server = StandIn.start();
		// There is no @After in this class, so the finally block is what stops the server when an
		// assertion fails.
		try {
			// Item 9200000001 is an app currency. Its answer carries pay methods with their
			// currencies, app pay methods and reward tiers, all parsed into ItemDetail lists.
			ItemDetail app = TtpUtils.parseItemDetail(ApiClient.requestDocument("https://h/DigitalItem/AppPayment/Step2GetApp.aspx?I=9200000001"));
			assertEquals("100", app.resultCode);
			assertEquals("Gems top-up by VTC", app.globalPayMethodInfo);
			assertEquals("43", app.payMethods.get(0).payMethod);
			assertEquals("USD", app.payMethods.get(0).currencies.get(1).currency);
			assertEquals("0.01", app.appPayMethods.get(1).price);
			assertEquals("3000", app.appRewards.get(0).minAmount);
			ItemDetail item = TtpUtils.parseItemDetail(ApiClient.requestDocument("https://h/DigitalItem/ItemPayment/Step2GetItem.aspx?I=9000000001"));
			assertEquals("1100", item.itemPrices.get(0).price);
			assertEquals("KRW", item.itemPrices.get(0).payCurrency);
			// The unknown item code 92 parses to result code 200 through parseBasicResult.
			assertEquals("200", TtpUtils.parseBasicResult(ApiClient.requestDocument("https://h/DigitalItem/AppPayment/Step2GetApp.aspx?I=92")).resultCode);

			CoreLogic user = StandIn.registered();
			// The receive list needs the registered keys; with an empty app key the server answers
			// 200.
			RecvListResult recv = TtpUtils.fetchRecvList(user.getCommKey(), user.getAppKey(), "301");
			assertEquals("100", recv.rCode);
			assertEquals("1", recv.recvValues.get(0).recvSeq);
			assertEquals("200", TtpUtils.fetchRecvList(user.getCommKey(), "", "301").rCode);
		} finally {
			server.stop();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listHelpers() {
		assertTrue(TtpUtils.isValidEmail("kim@example.com"));
		assertFalse(TtpUtils.isValidEmail("kim@"));
		assertFalse(TtpUtils.isValidEmail(null));
		// Duplicates are removed by value: a, b, a leaves two entries.
		assertEquals(2, TtpUtils.removeDuplicates(new ArrayList<String>(Arrays.asList("a", "b", "a"))).size());

		ArrayList<AppCurrencyRate> tiers = new ArrayList<AppCurrencyRate>();
		for (String min : new String[] { "3000", "500", "1000" }) {
			AppCurrencyRate tier = new AppCurrencyRate();
			tier.minAmount = min;
			tiers.add(tier);
		}
		// The comparator orders by minAmount as a number: 500, 1000, 3000. A text sort would give
		// 1000, 3000, 500.
		Collections.sort(tiers, TtpUtils.createComparator());
		assertEquals("500 1000 3000", tiers.get(0).minAmount + " " + tiers.get(1).minAmount + " " + tiers.get(2).minAmount);
	}

	@Test
	public void releaseViewClearsDrawablesAndEmptiesPlainGroups() {
		LinearLayout group = new LinearLayout(RuntimeEnvironment.getApplication());
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		image.setImageDrawable(new ColorDrawable(0xff00ff00));
		image.setBackground(new ColorDrawable(0xff0000ff));
		group.addView(image);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// ListView is an AdapterView, whose removeAllViews throws. Adding one checks that
		// releaseView empties the plain group without failing on the list.
		group.addView(list);

		TtpUtils.releaseView(group);
		assertEquals(0, group.getChildCount());
		assertNull(image.getDrawable());
		assertNull(image.getBackground());
	}
}
