package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the 720 view page given in the "url720" extra.
 */
public class WebViewActivity extends Activity {
	/**
	 * The extra that holds the page's address.
	 */
	protected String extra = "url720";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(extra));
	}
}
