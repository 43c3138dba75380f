/*
 * Shows one full-screen WebView with JavaScript enabled, titles the screen from the WebTitle extra
 * and loads the WebUrl extra; the activity keeps no other state.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Web payment screen (screen 17): loads WebUrl under the title WebTitle.
 */
public class TTPActWeb extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getIntent().getStringExtra("WebTitle"));
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("WebUrl"));
	}
}
