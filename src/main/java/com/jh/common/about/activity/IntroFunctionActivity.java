/*
 * Shows a bundled HTML introduction page in a WebView and picks the localized asset folder from
 * the device locale. onCreate sets the layout and passes the WebView id to initView, which builds
 * the asset URL, configures the view and loads the page. onKeyDown then uses the same contentView
 * to step back through visited pages before the back key closes the screen.
 */
package com.jh.common.about.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.test.R;

import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class IntroFunctionActivity extends BaseCollectActivity {

	public WebView contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_about_layout_intro_function);
		initView(R.id.intro_function_web);
	}

	@Override
	public void init() {
	}

	public void initView(int id) {

		// Default page, kept for every locale other than the three tested below.
		String modelDir = "en/US/function_introduction.htm";

		// Only en_US, zh_CN and zh_TW have their own folders: a zh_CN device yields
		// "zh/CN/function_introduction.htm", while fr_FR keeps the en/US page.
		if ((Locale.getDefault().getLanguage().equals("en") && Locale
				.getDefault().getCountry().equals("US"))
				|| (Locale.getDefault().getLanguage().equals("zh") && Locale
						.getDefault().getCountry().equals("CN"))
				|| (Locale.getDefault().getLanguage().equals("zh") && Locale
						.getDefault().getCountry().equals("TW"))) 
		{
			modelDir = Locale.getDefault().getLanguage() + "/"
					+ Locale.getDefault().getCountry()
					+ "/function_introduction.htm";
		}
		// The prefix makes the relative path point into the app's assets folder.
		modelDir = "file:///android_asset/" + modelDir;
		contentView = (WebView) findViewById(id);
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// Link clicks load in this same WebView instead of another app, so they join the history
		// that the back key walks through.
		contentView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		contentView.loadUrl(modelDir);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only at its start does the key close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contentView.canGoBack()) {
				contentView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
