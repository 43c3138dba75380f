/*
 * Checks CoreLogic's account calls against a local BillingServer that is started fresh for each
 * test and stopped after it. The calls covered are registration, account updates, the birthday and
 * kids flags, and refusal before registering.
 */
package com.ralbetor.ttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbetor.ttp.StandIn;
import com.ralbetor.ttp.data.ApiResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private BillingServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registerStoresTheIssuedKeys() throws Exception {
		CoreLogic utils = StandIn.registered();

		assertTrue(utils.hasAppKey());
		// The issued comm key is 16 characters long, while AppKey is kept encrypted and read back
		// through getDecryptedPref.
		assertEquals(16, utils.getCommKey().length());
		assertFalse(utils.getDecryptedPref("AppKey").isEmpty());
		assertEquals("Y", utils.getPref("TTPRegister"));
	}

	@Test
	public void updateUserSavesTheAccountEncrypted() {
		CoreLogic utils = StandIn.registered();

		// Of the 13-digit number 9001011234567, only the last seven digits, 1234567, are saved as
		// Jumin2. The last argument is saved twice: as plain text under LastRecv and encrypted
		// under UserInfo.
		ApiResult result = utils.updateUser("Kim", "9001011234567", true, "mail");

		assertEquals("100", result.resultCode);
		assertEquals("Kim", utils.getDecryptedPref("Name"));
		assertEquals("1234567", utils.getDecryptedPref("Jumin2"));
		assertTrue(utils.hasJumin2());
		assertEquals("mail", utils.getPref("LastRecv"));
		assertEquals("mail", utils.getDecryptedPref("UserInfo"));
		assertEquals("Y", utils.getPref("AutoLogin"));
		// With the auto-login flag false, AutoLogin becomes empty rather than N.
		utils.updateUser("Kim", "9001011234567", false, "mail");
		assertEquals("", utils.getPref("AutoLogin"));
	}

	@Test
	public void birthdayAndKidsFollowTheAccount() {
		CoreLogic utils = StandIn.registered();
		// Before any account is saved, the birthday call gives code 200. After updateUser, its
		// value is the first six digits, 900101.
		assertEquals("200", utils.getBirthday().resultCode);

		utils.updateUser("Kim", "9001011234567", false, "");
		assertEquals("900101", utils.getBirthday().resultValue);

		// Kids is read after each checkIn: N at first, then Y once updateKids("1") has succeeded.
		utils.checkIn();
		assertEquals("N", utils.getPref("Kids"));
		assertTrue(utils.updateKids("1"));
		utils.checkIn();
		assertEquals("Y", utils.getPref("Kids"));
	}

	@Test
	public void callsBeforeRegisteringAreRefused() throws Exception {
		CoreLogic utils = new CoreLogic(RuntimeEnvironment.getApplication());
		utils.SetCp("301");

		assertEquals("200", utils.getBirthday().resultCode);
		assertFalse(utils.updateKids("1"));
		assertEquals("200", utils.updateUser("Kim", "9001011234567", false, "").resultCode);
		assertFalse(utils.hasJumin2());
		// Starts as true, so the assertion proves the listener was called and reported false for a
		// code 200 answer; a listener that was never called would leave it true.
		boolean[] registered = { true };
		new RegisterResponseListener(utils, "", (success, data) -> registered[0] = success).onResponse(new JSONObject("{\"code\":\"200\"}"));
		assertFalse(registered[0]);
	}
}
