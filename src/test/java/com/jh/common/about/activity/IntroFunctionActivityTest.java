package com.jh.common.about.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IntroFunctionActivityTest {

	@Test
	public void loadsTheIntroductionOfTheLocaleOrEnglish() throws Exception {
		for (String lang : new String[] { "en_US en/US", "zh_CN zh/CN", "zh_TW zh/TW", "zh_HK en/US" }) {
			Locale.setDefault(new Locale(lang.substring(0, 2), lang.substring(3, 5)));
			String url = shadowOf(Robolectric.setupActivity(IntroFunctionActivity.class).contentView).getLastLoadedUrl();
			assertEquals("file:///android_asset/" + lang.substring(6) + "/function_introduction.htm", url);
			RuntimeEnvironment.getApplication().getAssets().open(url.substring(22)).close();
		}
	}

	@Test
	public void backWalksThePageHistoryBeforeClosing() {
		IntroFunctionActivity page = Robolectric.setupActivity(IntroFunctionActivity.class);
		shadowOf(page.contentView).pushEntryToHistory("a.htm");
		shadowOf(page.contentView).pushEntryToHistory("b.htm");
		for (int i = 0; i < 2; i++) {
			page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(1, shadowOf(page.contentView).getGoBackInvocations());
			assertEquals(i == 1, page.isFinishing());
		}
	}
}
