/*
 * Looks up the SDK's strings, ids and layouts by name at run time with getIdentifier against the
 * host activity's package. It also maps screen codes to explicit intents for the SDK's activities.
 * Every lookup uses the one activity it was built with.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds the SDK's resources by name and builds its views and screen intents.
 */
final class TTPView {

	private final Activity activity;

	TTPView(Activity activity) {
		this.activity = activity;
	}

	final int getStringId(String name) {
		// getIdentifier returns 0 when no resource has that name and type, and getString then
		// fails with Resources.NotFoundException.
		return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
	}

	final String getString(String name) {
		return activity.getString(getStringId(name));
	}

	final int getId(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	final View inflate(String layoutName) {
		int layoutId = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
		// Inflated with no parent, so no root layout parameters are applied and the caller must
		// attach the view, for example as dialog content.
		return LayoutInflater.from(activity).inflate(layoutId, null);
	}

	/** Coupon input: EditText ttp_et_coupon. */
	final View createCouponView() {
		return inflate("ttp_dialog_coupon");
	}

	/** Gift code input: EditTexts ttp_et_gift1 to ttp_et_gift4. */
	final View createGiftCodeView() {
		return inflate("ttp_dialog_gift");
	}

	/**
	 * Screen code to an explicit intent: 17 web payment, 120 main, 121 VTC top-up, 122 payment
	 * result.
	 */
	final Intent GetIntent(int screen) {
		Class<?> target;
		switch (screen) {
			case 17:
				target = TTPActWeb.class;
				break;
			case 121:
				target = TTPActPayVtc.class;
				break;
			case 122:
				target = TTPActPaymentResult.class;
				break;
			// Every unlisted code, 120 and any unknown one alike, falls back to TTPActDigitalMain.
			default:
				target = TTPActDigitalMain.class;
				break;
		}
		return new Intent(activity, target);
	}
}
