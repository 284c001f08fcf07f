/*
 * Activity that shows a titled web page. startActivity packs the title and url into the intent,
 * and onCreate reads them back and loads the url in a WebView that fills the screen.
 */
package com.jh.common.org;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.common.collect.BaseCollectActivity;

/**
 * 以网页显示机构主页或详细信息
 */
public class OrgDetailsInfoActivity extends BaseCollectActivity {
	private static final String TITLE = "title";
	private static final String URL = "url";

	public static void startActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, OrgDetailsInfoActivity.class);
		intent.putExtra(TITLE, title);
		intent.putExtra(URL, url);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
		WebView webView = new WebView(this);
		// Setting a WebViewClient keeps link clicks inside this WebView instead of handing them to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(URL));
	}
}
