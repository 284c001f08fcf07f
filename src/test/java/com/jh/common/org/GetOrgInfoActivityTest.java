/*
 * Runs GetOrgInfoActivity against the stub server and checks what it shows, which intents its rows
 * start, how it uses its cached copy and how it recovers from failure. The first test serves a
 * logo file and launches the activity through the intent that startActivity queues. It then edits
 * the cached JSON in SharedPreferences, so a second instance shows the cache before the fetched
 * answer replaces it. The second test swaps the APP_ID meta-data to make the request fail,
 * restores it so a retry click succeeds, and finally uses an owner that has no organisation.
 */
package com.jh.common.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.AppRun;
import com.jh.common.test.R;
import com.jh.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GetOrgInfoActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsOrgThenCachedCopyWithoutDoubledPhones() throws Exception {
		AppRun.startServer();
		// A 30 by 20 PNG is served as org-1's logo, and the width 30 is what the wait on the
		// icon's bitmap looks for.
		File logo = new File(StubServer.FILES, "org-1-logo.png");
		logo.getParentFile().mkdirs();
		logo.deleteOnExit();
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", logo);
		Activity host = Robolectric.setupActivity(Activity.class);
		GetOrgInfoActivity.startActivity(host, "本社");
		// startActivity only queues an intent on the host, and that same intent builds both
		// activity instances below.
		Intent intent = shadowOf(host).getNextStartedActivity();
		GetOrgInfoActivity a = Robolectric.buildActivity(GetOrgInfoActivity.class, intent).setup().get();
		ImageView icon = a.findViewById(R.id.icon);
		AppRun.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 30);
		assertEquals("本社", ((TextView) a.findViewById(R.id.include_nav_textview_title)).getText().toString());
		// showInfo's texts in view order: name, phone, address, description, website, then each
		// customer-service number once.
		assertEquals("城南新闻社\n010-62001234\n北京市海淀区城南路1号\n本地新闻与生活资讯\nhttp://news.example.com/\n400-600-0001\n400-600-0002\n",
				AppRun.texts(a.findViewById(R.id.showInfo)));

		a.findViewById(R.id.org_web_ll).performClick();
		assertEquals("http://news.example.com/", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		a.findViewById(R.id.org_des_ll).performClick();
		assertEquals("/wap/PublisherInfo.htm?type=org&subid=org-1",
				shadowOf(a).getNextStartedActivity().getStringExtra("url").replaceFirst("^http://[^/]*", ""));
		((ViewGroup) a.findViewById(R.id.phone_ll)).getChildAt(1).performClick();
		// Clicking phone_ll's second child, the second number, starts a dial intent for
		// 400-600-0002 rather than placing a call.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:400-600-0002", dial.getAction() + " " + dial.getData());

		// 缓存比服务端旧：先显示缓存，服务端结果替换它，客服电话不重复
		SharedPreferences prefs = a.getPreferences(Context.MODE_PRIVATE);
		// Rewriting 城南 to 城北 in the cached ORGINFO JSON marks which copy is on screen.
		// getPreferences is keyed by activity class, so instance b reads what a stored.
		prefs.edit().putString("ORGINFO", prefs.getString("ORGINFO", "").replace("城南", "城北")).commit();
		// Only create() runs here, and the cached name is read at once, before the fetched answer
		// has replaced it.
		GetOrgInfoActivity b = Robolectric.buildActivity(GetOrgInfoActivity.class, intent).create().get();
		TextView name = b.findViewById(R.id.org_name);
		assertEquals("城北新闻社", name.getText().toString());
		AppRun.waitFor(() -> name.getText().toString().equals("城南新闻社"));
		assertEquals("400-600-0001\n400-600-0002\n", AppRun.texts(b.findViewById(R.id.phone_ll)));
	}

	@Test
	public void failedRequestRetriesAndEmptyAnswerShowsEmptyView() throws Exception {
		AppRun.startServer();
		// Changing the package's metaData bundle changes APP_ID as the activity reads it. An
		// unknown app makes the organisation request fail.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		String appId = meta.getString("APP_ID");
		meta.putString("APP_ID", "no-such-app");
		GetOrgInfoActivity a = Robolectric.buildActivity(GetOrgInfoActivity.class).setup().get();
		View none = a.findViewById(R.id.no_org_show);
		TextView text = a.findViewById(R.id.no_org_text);
		AppRun.waitFor(() -> none.getVisibility() == View.VISIBLE);
		// A failed request shows the retry text and leaves no_org_show clickable. Restoring APP_ID
		// before the click lets the retry succeed.
		assertEquals(a.getString(R.string.get_fial_refresh_try), text.getText().toString());
		meta.putString("APP_ID", appId);
		none.performClick();
		AppRun.waitFor(() -> none.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.showInfo).getVisibility());

		// 个人所有者（subId）没有机构信息
		meta.putString("APP_ID", "a1b2c3d4-0000-4000-8000-000000000001");
		GetOrgInfoActivity b = Robolectric.buildActivity(GetOrgInfoActivity.class).setup().get();
		View empty = b.findViewById(R.id.no_org_show);
		AppRun.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// An owner without organisation info gets an empty message and a view with no click
		// listener, so there is nothing to retry.
		assertEquals("", ((TextView) b.findViewById(R.id.no_org_text)).getText().toString());
		assertFalse(empty.hasOnClickListeners());
	}
}
