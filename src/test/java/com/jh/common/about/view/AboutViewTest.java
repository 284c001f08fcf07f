/*
 * Drives the about screen's update-check row inside a BaseActivity against the local server. start
 * builds the activity, makes the row its content and attaches the row's own listener. The first
 * two tests click the row and watch for the process kill, the recorded validity and the latest
 * toast. The third builds the update dialog straight from fetched update info and follows it to an
 * install intent, and the fourth checks the header view's title and icon from either source.
 */
package com.jh.common.about.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.*;
import android.os.Process;
import android.widget.*;

import com.jh.AppRun;
import com.jh.app.util.BaseActivity;
import com.jh.common.appmanager.AppManager;
import com.jh.common.download.SystemDownloads;
import com.jh.common.test.R;
import com.jh.common.update.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AboutViewTest {
	private BaseActivity activity;
	private CheckUpdateView row;

	@Before
	public void start() throws Exception {
		AppRun.startServer();
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		row = new CheckUpdateView(activity);
		activity.setContentView(row);
		// performClick only runs the check once a listener is set, and the tests go through the
		// row's onClickListener field rather than a listener of their own.
		row.setOnClickListener(row.onClickListener);
	}

	/**
	 * ShadowProcess records kill calls by pid, so a kill of the current pid is how the tests see
	 * the app leave.
	 */
	private boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	@Test
	public void checkRecordsTheAppInvalidAndLeaves() {
		AppManager.getInstance().revalid();
		row.performClick();
		AppRun.waitFor(this::killed);
		AppValidSetting valid = new AppValidSetting(activity);
		// hasValid true with isValid false means a false value was recorded, not merely left
		// unset.
		assertTrue(valid.hasValid() && !valid.isValid());
	}

	@Test
	public void noNetworkOrFailedCheckToastsAndInvalidStays() {
		// The real network info is kept so it can be put back after the no-network click.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network gives the no-network toast from the click alone, and the process
		// is not killed.
		shadowOf(cm).setActiveNetworkInfo(null);
		row.performClick();
		assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		// an app id the server does not know fails the request; the recorded invalid still leaves
		new AppValidSetting(activity).setValid(false);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("APP_ID", "unknown");
		row.performClick();
		AppRun.waitFor(this::killed);
		// This is checked after the kill, so it is the last toast that click produced.
		assertEquals(activity.getString(R.string.get_version_fail_try_again), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDialogDownloadsAndInstalls() throws Exception {
		// bytes seeds Random with the length, so 8000 always gives the same content; serve writes
		// it under StubServer.FILES and returns its file-server URL.
		byte[] apk = SystemDownloads.bytes(8000);
		SystemDownloads.serve("news-1.2.0.apk", apk);
		// Update info is fetched directly, so the dialog is shown without going through a click
		// and its validity handling.
		row.updateinfo = ClickUpdateTask.getUpdateInfo(activity);
		row.showUpdateSelectView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("新版本功能简介:\n\u3000\u3000新增夜间模式\n"
				+ "\u3000\u3000修复若干问题\n\u3000\u3000优化启动速度\n\n版本号:\t1.2.0\n非WIFI网络下会消耗您部分流量"));
		dialog.findViewById(R.id.btnSubmit).performClick();
		AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The install activity's data URI points at the downloaded file, and all 8000 bytes must
		// match what was served.
		assertArrayEquals(apk, Files.readAllBytes(new File(shadowOf(activity).getNextStartedActivity().getData().getPath()).toPath()));
	}

	@Test
	public void versionsHeaderShowsAppOrSetTitleAndIcon() {
		VersionsView header = new VersionsView(activity);
		header.setVersionContent(activity);
		// Without attributes, setVersionContent shows the app label followed by the version name,
		// with the launcher icon.
		assertHeader(header, "新闻1.0.0", R.drawable.ic_launcher);
		// Here the header's text and icon come from the attribute set's text and src, which
		// setResourcesContent then shows.
		header = new VersionsView(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "关于我们")
				.addAttribute(android.R.attr.src, "@drawable/icon_arrow").build());
		header.setResourcesContent();
		assertHeader(header, "关于我们", R.drawable.icon_arrow);
	}

	/**
	 * The icon is compared by the resource id its drawable was created from, not by pixels.
	 */
	private void assertHeader(VersionsView header, String text, int icon) {
		assertEquals(text, ((TextView) header.findViewById(R.id.layout_about_textview_appname)).getText().toString());
		assertEquals(icon, shadowOf(((ImageView) header.findViewById(R.id.layout_about_imageview_appicon)).getDrawable())
				.getCreatedFromResId());
	}
}
