/*
 * Starts payment for the chosen method by recording the item or app currency and method in
 * preferences. Method 1 then requests an auth SMS on a worker thread. Any other method forwards to
 * screen 121 and closes this screen.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

import com.ralbetor.ttp.data.ItemDetail;
import com.ralbetor.ttp.data.ItemPrice;
import com.ralbetor.ttp.data.PayMethod;

/**
 * 결제 수단 버튼 클릭 이벤트: 1 휴대폰 결제(SMS 인증), 43 VTC 충전 화면
 * 
 */
final class PayButtonClickListener implements View.OnClickListener {

	private TTPActDigitalMain activity;
	private final String payMethod;

	PayButtonClickListener(TTPActDigitalMain activity, String payMethod) {
		this.activity = activity;
		this.payMethod = payMethod;
	}

	public final void onClick(View v) {
		ItemDetail item = TTPActDigitalMain.itemDetail;
		String payMethodGroup = "";
		// The last entry with a matching payMethod sets the group; with no match it stays empty.
		for (PayMethod method : TTPActDigitalMain.payMethodList) {
			if (payMethod.equals(method.payMethod)) {
				payMethodGroup = method.payMethodGroup;
			}
		}

		if (payMethod.equals("1")) {
			// Phone payment uses only the first price, so itemPrices must not be empty.
			ItemPrice price = item.itemPrices.get(0);
			activity.utils.savePayItemMethod(item.itemSeq, item.itemName, item.cpSeq, item.cpName, price.price,
					price.payCurrency, payMethod, payMethodGroup);
			new PhoneAuthRequestThread(activity, item.cpSeq, price.price).start();
		} else {
			// Price and currency are left empty here.
			activity.utils.savePayAppMethod(item.appSeq, item.appInCrcyName, item.cpSeq, item.cpName, "", "", payMethod,
					payMethodGroup);
			Intent intent = activity.cTTPView.GetIntent(121);
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
