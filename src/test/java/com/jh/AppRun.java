package com.jh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Helpers for runs under Robolectric: the stand-in server, waiting for background work, and what
 * is on screen.
 */
public final class AppRun {

	public static void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Runs the main looper until the condition holds; background threads post their results to it.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The texts of the visible TextViews (buttons and edit boxes included), one a line.
	 */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Draws the view into target/screens/NAME.png (needs GraphicsMode NATIVE for real pixels).
	 */
	public static File screenshot(View view, String name) throws Exception {
		int width = Math.max(view.getWidth(), 1);
		int height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static File screenshot(Activity activity, String name) throws Exception {
		return screenshot(activity.getWindow().getDecorView(), name);
	}
}
