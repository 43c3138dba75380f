/*
 * Checks CoreUtil's plain helpers: amount formatting per currency code, input checks, and the
 * country code taken from the SIM, then the network, then the default locale.
 */
package com.ralbetor.ttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

	@Test
	public void amountsFormatByCurrency() {
		assertEquals("1,234원", CoreUtil.formatWon("1234"));
		// Non-numeric input formats as zero won rather than failing.
		assertEquals("0원", CoreUtil.formatWon("12x"));
		assertEquals("1,500 원", CoreUtil.formatAmountByCurrency("1500", "0"));
		// Currency code 1 treats the amount as cents, so 1234 becomes 12.34 USD. Code 3 adds no
		// grouping, code 2 returns the text unchanged, and a non-numeric amount gives null.
		assertEquals("12.34 USD", CoreUtil.formatAmountByCurrency("1234", "1"));
		assertEquals("300 TWD", CoreUtil.formatAmountByCurrency("300", "3"));
		assertEquals("7", CoreUtil.formatAmountByCurrency("7", "2"));
		assertNull(CoreUtil.formatAmountByCurrency("x", "0"));
		// formatPrice takes a currency name: KRW prints the number ungrouped with 원, while other
		// currencies keep the text and append the name.
		assertEquals("1100 원", CoreUtil.formatPrice("1100", "KRW"));
		assertEquals("0.99 USD", CoreUtil.formatPrice("0.99", "USD"));
	}

	@Test
	public void inputChecks() {
		assertTrue(CoreUtil.isNumeric("0123"));
		assertFalse(CoreUtil.isNumeric("1.5"));
		assertFalse(CoreUtil.isNumeric(null));
		assertTrue(CoreUtil.isSafeInput("Kim Min-su"));
		for (String bad : new String[] { "a|b", "a^b", "a$b", "a*b", "a=b" }) {
			assertFalse(bad, CoreUtil.isSafeInput(bad));
		}
		// The last digit is a check digit: ending in 8 passes, the same number ending in 7 fails,
		// and 12 digits fail.
		assertTrue(CoreUtil.isValidResidentNumber("9001011234568"));
		assertFalse(CoreUtil.isValidResidentNumber("9001011234567"));
		assertFalse(CoreUtil.isValidResidentNumber("900101123456"));
		assertTrue(CoreUtil.isNull(" null "));
		assertTrue(CoreUtil.isNull("  "));
		assertFalse(CoreUtil.isNull("a"));
	}

	@Test
	public void localeIsSimThenNetworkThenDefault() {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		Locale.setDefault(Locale.CANADA);
		// With no SIM or network country, the default locale's country is used in upper case, CA.
		// Telephony values are returned as set, in lower case, and the SIM wins over the network.
		assertEquals("CA", CoreUtil.getLocale(app));
		shadowOf(tm).setNetworkCountryIso("vn");
		assertEquals("vn", CoreUtil.getLocale(app));
		shadowOf(tm).setSimCountryIso("kr");
		assertEquals("kr", CoreUtil.getLocale(app));
	}
}
