/*
 * Drives the full-screen image viewer with JPEGs served by the local server. Each pager page loads
 * its URL. The save button copies the shown image into an album folder and records a media insert,
 * and it stays unclickable while the save runs. A tap on the image finishes the activity.
 * startViewPic is checked to build the launching intent, and a page whose address serves nothing
 * shows the default drawable; without a network, saving shows a toast.
 */
package com.jh.common.image.imageswitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.jh.AppRun;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.test.R;
import com.jh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {
	/** Serves a 40x30 JPEG through the stand-in's GetFile. */
	private static String serve(String name) throws Exception {
		// Starting the server here makes each served URL usable on its own.
		AppRun.startServer();
		StubServer.FILES.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(StubServer.FILES, name))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return AddressConfig.getInstance().getFileServerAddress() + "FileManage/GetFile?fileURL=" + name;
	}

	private static PhotoView page(Activity a, int i) {
		// Pages are read through the pager's adapter by index, and index 1 is the second URL.
		return (PhotoView) ((ViewPagerAdapter) ((HackyViewPager) a.findViewById(R.id.vp)).getAdapter()).getView(i);
	}

	@Test
	public void showsLoadsSavesAndClosesOnTap() throws Exception {
		// The "image" extra names b.jpg, so the viewer opens on page 2 of 2.
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(serve("a.jpg"), serve("b.jpg")));
		// no fake MediaProvider (it refuses _data, which Android allows this target): inserts are recorded
		ShadowContentResolver.registerProviderInternal("media", null);
		Activity a = Robolectric.buildActivity(ImageShowActivity.class, new Intent().putStringArrayListExtra("paths", urls)
				.putExtra("image", urls.get(1)).putExtra("news_title", "新闻")).setup().get();
		// The header reads "2 / 2" with the news title and the save label.
		assertEquals("2\n / \n2\n新闻\n保存\n", AppRun.texts(a.getWindow().getDecorView()));
		PhotoView view = page(a, 1);
		// This waits until the page shows the decoded 40-pixel-wide JPEG rather than a
		// placeholder.
		AppRun.waitFor(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40);
		View save = a.findViewById(R.id.include_nav_save_button_save);
		// a file where the album folder goes: the copy fails, and so does the save
		File folder = new File(Environment.getExternalStorageDirectory(), "PhotoWallFalls");
		folder.getParentFile().mkdirs();
		// A plain file under the album folder's name blocks that folder from being created.
		assertTrue(folder.createNewFile());
		save.performClick();
		AppRun.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed save, the button is clickable again and no media row was inserted.
		assertTrue(save.isClickable() && shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
		folder.delete();
		save.performClick();
		// The button is disabled as soon as a save starts and enabled again after it succeeds.
		assertFalse(save.isClickable());
		AppRun.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(save.isClickable());
		String album = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_data");
		// The album copy has the same byte length as the served b.jpg.
		assertEquals(new File(StubServer.FILES, "b.jpg").length(), new File(album).length());
		view.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void startViewPicShowsTheDefaultImageAndSavesOnlyWithNetwork() throws Exception {
		Activity from = Robolectric.setupActivity(Activity.class);
		// The second URL has an extra character, so its page cannot load from the server.
		ImageShowActivity.startViewPic(from, Arrays.asList(serve("c.jpg"), serve("c.jpg") + "x"), 1);
		Activity a = Robolectric.buildActivity(ImageShowActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		// That page falls back to the default_news_photo resource.
		assertEquals(R.drawable.default_news_photo, shadowOf(page(a, 1).getDrawable()).getCreatedFromResId());
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		a.findViewById(R.id.include_nav_save_button_save).performClick();
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
	}
}
