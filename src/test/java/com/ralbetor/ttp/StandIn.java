/*
 * Shared setup for the Robolectric tests: starts the local BillingServer, makes the device look
 * like a host app's, registers a CoreLogic, builds the purchase intent and finds dialogs. All
 * waiting goes through idleUntil, which drains the paused main looper while background threads
 * run.
 */
package com.ralbetor.ttp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.view.TTPActDigitalMain;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import billing.BillingServer;

/**
 * Test helpers: the billing stand-in started on this machine, a device as a host app has it, and
 * waiting on the paused main looper.
 */
public final class StandIn {

	private StandIn() {
	}

	/** Starts the stand-in on a free port and points the SDK at it with ttp.server. */
	public static BillingServer start() throws Exception {
		// Port 0 lets the system choose a free port, which server.port() reports after start, so
		// repeated runs do not collide.
		BillingServer server = new BillingServer(0);
		server.start();
		System.setProperty("ttp.server", "http://127.0.0.1:" + server.port());
		Application app = RuntimeEnvironment.getApplication();
		// The granted phone-state permission and a fixed ANDROID_ID give the SDK the same device
		// identity in every run.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		return server;
	}

	/** A CoreLogic for CP 301 / app 7, registered with the stand-in. */
	public static CoreLogic registered() {
		CoreLogic utils = new CoreLogic(RuntimeEnvironment.getApplication());
		utils.SetCp("301");
		utils.SetApp("7");
		// The lambda can only capture effectively final locals, hence the array. Slot 0 marks that
		// the callback ran, and slot 1 holds its success flag.
		final boolean[] result = new boolean[2];
		utils.registerUser((success, data) -> {
			result[0] = true;
			result[1] = success;
		});
		// The wait is on the ran flag, not on success, so a failed registration reaches the
		// assertion below instead of timing out.
		idleUntil(() -> result[0]);
		assertTrue("registered", result[1]);
		return utils;
	}

	/** The intent a host app starts TTPActDigitalMain with for an item (CP 301, app 7). */
	public static Intent purchase(String itemCode) {
		// A null itemCode leaves PARAM_VALUE without a value, which the coupon and no-item tests
		// use.
		return new Intent(RuntimeEnvironment.getApplication(), TTPActDigitalMain.class).putExtra("PARAM_VALUE", itemCode)
				.putExtra("APP_PARAM", "order-42").putExtra("CP_SEQ", "301").putExtra("APP_SEQ", "7");
	}

	/** The showing dialog, latest first, in which the view is visible; waits for it. */
	public static Dialog dialogWith(int viewId) {
		Dialog[] found = new Dialog[1];
		idleUntil(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Walks from the newest shown dialog back to the oldest and stops at the first one
			// still showing with the view visible, so an older dialog with the same id is passed
			// over.
			for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
				View view = shown.get(i).findViewById(viewId);
				if (shown.get(i).isShowing() && view != null && view.getVisibility() == View.VISIBLE) {
					found[0] = shown.get(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The message of a DialogBuilder dialog. */
	public static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.ttp_tv_message)).getText().toString();
	}

	/** Runs the action on the thread of the view's window, as a tap there would. */
	public static void onUi(View view, Runnable action) {
		view.post(action);
	}

	/** Waits until no thread of the type is alive. */
	public static void threadsEnd(Class<? extends Thread> type) {
		idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(type::isInstance));
	}

	/** Idles the main looper until the condition holds, for 10 seconds at most. */
	public static void idleUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			// Idling first runs every queued task, so a condition that is already met returns
			// without sleeping. The 20 ms sleep gives background threads time to post more work.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
