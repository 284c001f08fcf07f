package com.jh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's start (README): starts the stand-in server, boots the Application from the manifest,
 * opens the Activity named by -Dactivity with the extras of -Dextras ("k=v;list=a,b,c": a value
 * with commas is a string list), waits -Dwait ms for its work, prints the texts on screen and
 * writes target/screens/SimpleName.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		AppRun.startServer();
		Class<? extends Activity> cls = Class.forName(System.getProperty("activity", "com.jh.common.org.GetOrgInfoActivity"))
				.asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		String extras = System.getProperty("extras", "");
		for (String pair : extras.split(";")) {
			if (pair.contains("=")) {
				String key = pair.substring(0, pair.indexOf('='));
				String value = pair.substring(pair.indexOf('=') + 1);
				if (value.contains(",")) {
					intent.putStringArrayListExtra(key, new ArrayList<String>(Arrays.asList(value.split(","))));
				} else {
					intent.putExtra(key, value);
				}
			}
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
		AppRun.waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("== screen of " + cls.getSimpleName());
		System.out.print(AppRun.texts(activity.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			System.out.print(AppRun.texts(dialog.getWindow().getDecorView()));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("== screenshot " + AppRun.screenshot(activity, cls.getSimpleName()).getAbsolutePath());
	}
}
