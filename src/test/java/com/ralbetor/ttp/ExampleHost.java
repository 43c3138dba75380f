/*
 * Opens the SDK's main purchase screen the way a host app would, against a local BillingServer. It
 * then prints the guide text and whichever pay buttons end up visible.
 */
package com.ralbetor.ttp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbetor.ttp.view.TTPActDigitalMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import billing.BillingServer;

/**
 * Starts the SDK as a host app would: the billing stand-in, then TTPActDigitalMain for the stand-in's
 * app currency; prints what the screen shows. Run it with mvn -B test -Dtest=ExampleHost.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	@Test
	public void openThePurchaseScreen() throws Exception {
		BillingServer server = StandIn.start();
		ActivityController<TTPActDigitalMain> controller = Robolectric
				.buildActivity(TTPActDigitalMain.class, StandIn.purchase("9200000001").putExtra("COUNTRY_CODE", "us")).setup();
		TextView guide = controller.get().findViewById(R.id.ttp_tv_guide);
		// The guide only turns visible after the item request finishes in the background, so the
		// main looper is idled until then instead of the guide being read at once.
		StandIn.idleUntil(() -> guide.getVisibility() == View.VISIBLE);

		System.out.println("Guide: " + guide.getText());
		for (int id : new int[] { R.id.ttp_btn_pay_phone, R.id.ttp_btn_pay_vtc }) {
			Button button = controller.get().findViewById(id);
			if (button.getVisibility() == View.VISIBLE) {
				System.out.println("Pay button: " + button.getText());
			}
		}
		controller.pause().stop().destroy();
		server.stop();
	}
}
