package com.ralbetor.ttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreLogicTest {

	@Test
	public void encryptedPrefsRoundTripUnderTheStoredCommKey() throws Exception {
		CoreLogic utils = new CoreLogic(RuntimeEnvironment.getApplication());
		utils.putPref("CommKey", AesCipher.encrypt("CHANGE_ME_16CHAR", "0123456789abcdef"));

		assertEquals("0123456789abcdef", utils.getCommKey());
		utils.saveEncPref("AppKey", "app-key-1");
		utils.saveEncPref("Jumin2", "1234567");
		assertEquals("1234567", utils.getDecryptedPref("Jumin2"));
		assertEquals("app-key-1", AesCipher.decrypt("0123456789abcdef", utils.getPref("AppKey")));
		assertEquals("app-key-1", AesCipher.decrypt("CHANGE_ME_16CHAR", utils.getAppKey()));
		assertTrue(utils.hasAppKey());
	}
}
