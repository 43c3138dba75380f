/*
 * Checks CoreLogic's preference storage without a server: encrypted values under the stored comm
 * key, the payment, reuse and pay-method groups that are saved and cleared, app settings, email
 * receipts and the debuggable flag. The prefs helper joins the read values with bars, so a cleared
 * key shows up as an empty field.
 */
package com.ralbetor.ttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreLogicTest {

	@Test
	public void encryptedPrefsRoundTripUnderTheStoredCommKey() throws Exception {
		CoreLogic utils = new CoreLogic(RuntimeEnvironment.getApplication());
		// CommKey is stored encrypted under the fixed key CHANGE_ME_16CHAR, and getCommKey
		// decrypts it to 0123456789abcdef.
		utils.putPref("CommKey", AesCipher.encrypt("CHANGE_ME_16CHAR", "0123456789abcdef"));

		assertEquals("0123456789abcdef", utils.getCommKey());
		utils.saveEncPref("AppKey", "app-key-1");
		utils.saveEncPref("Jumin2", "1234567");
		assertEquals("1234567", utils.getDecryptedPref("Jumin2"));
		// AppKey is stored under the comm key, yet getAppKey hands it out encrypted under the
		// fixed key instead.
		assertEquals("app-key-1", AesCipher.decrypt("0123456789abcdef", utils.getPref("AppKey")));
		assertEquals("app-key-1", AesCipher.decrypt("CHANGE_ME_16CHAR", utils.getAppKey()));
		assertTrue(utils.hasAppKey());
	}

	@Test
	public void savedPaymentStateIsWhatTheScreensReadAndClearsEmptyIt() {
		CoreLogic utils = new CoreLogic(RuntimeEnvironment.getApplication());
		utils.savePaymentResult("100", "ORD1", "param", "500");
		assertEquals("Payment|100|ORD1|param|500", prefs(utils, "Action", "PayResult", "PayOrderNo", "AppParam", "PayAppInCrcyPrc"));
		// clearPaymentState empties Action, PayResult, PayOrderNo and AppParam but keeps
		// PayAppInCrcyPrc, so 500 survives.
		utils.clearPaymentState();
		assertEquals("||||500", prefs(utils, "Action", "PayResult", "PayOrderNo", "AppParam", "PayAppInCrcyPrc"));

		utils.savePaymentDetails("100", "ORD2", "param", "C1", "9000000001", "Gold", "9200000001", "500", "hash");
		assertEquals("C1|9000000001|Gold|9200000001|500|hash", prefs(utils, "CouponSeq", "ItemSeqEnc", "ItemName", "AppSeqEnc", "AppInCrcyPrc", "CouponHashData"));
		// clearPaymentFields keeps CouponSeq and empties the other detail fields, plus PayOrderNo,
		// which savePaymentDetails had set to ORD2.
		utils.clearPaymentFields();
		assertEquals("C1||||||", prefs(utils, "CouponSeq", "ItemSeqEnc", "ItemName", "AppSeqEnc", "AppInCrcyPrc", "CouponHashData", "PayOrderNo"));

		utils.savePaymentReuse("100", "PIN", "param");
		assertEquals("100|PIN|param", prefs(utils, "PayResult", "PrefReuseGiftPinNum", "AppParam"));
		utils.clearReuseGiftState();
		assertEquals("", utils.getPref("PayResult"));

		utils.savePayItemMethod("9000000001", "Gold", "301", "CP", "1100", "KRW", "1", "10");
		// This call overwrites the shared keys: PayCPSeq becomes 302, PayCurrency becomes empty
		// and PayMthd becomes 43. PayItemSeq keeps 9000000001 from the call above.
		utils.savePayAppMethod("9200000001", "Gems", "302", "CP2", "", "", "43", "40");
		assertEquals("9000000001|9200000001|302||43|40", prefs(utils, "PayItemSeq", "PayAppSeq", "PayCPSeq", "PayCurrency", "PayMthd", "PayMthdGrp"));
		utils.clearPayParam();
		assertEquals("||", prefs(utils, "PayCPSeq", "PayCPName", "PayPrice"));

		String[] a = new String[26];
		for (int i = 0; i < 26; i++) {
			a[i] = "v" + i;
		}
		// Argument N is vN, so the expected string maps positions to keys: 0 AppMode, 1
		// AppUsePayPhone, 10 AppUsePayPaypal, 11 AppUsePayCard, and 21 to 25 the last five keys.
		utils.saveAppSettings(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13], a[14], a[15],
				a[16], a[17], a[18], a[19], a[20], a[21], a[22], a[23], a[24], a[25]);
		assertEquals("v0|v1|v10|v11|v21|v22|v23|v24|v25", prefs(utils, "AppMode", "AppUsePayPhone", "AppUsePayPaypal", "AppUsePayCard",
				"AppParam", "CountryCode", "ParamValue", "AppUsePayPayletterPhone", "AppUsePayVtc"));
		utils.saveItemGuideService("guide");
		assertEquals("guide", utils.getPref("ItemGuideService"));
	}

	private static String prefs(CoreLogic utils, String... keys) {
		return Arrays.stream(keys).map(utils::getPref).collect(Collectors.joining("|"));
	}

	@Test
	public void emailReceiptsSkipEmptyEntriesAndDebuggableFollowsTheManifest() {
		Application app = RuntimeEnvironment.getApplication();
		CoreLogic utils = new CoreLogic(app);
		// The empty middle entry is dropped and the order is kept, so two addresses come back.
		utils.saveEmailReceipts(new ArrayList<String>(Arrays.asList("a@x.com", "", "b@y.org")));
		assertEquals(Arrays.asList("a@x.com", "b@y.org"), utils.getEmailReceipts());

		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		// isDebuggable follows FLAG_DEBUGGABLE in the package's ApplicationInfo, which is flipped
		// here both ways in Robolectric's package data.
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		assertFalse(utils.isDebuggable());
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(utils.isDebuggable());
	}
}
