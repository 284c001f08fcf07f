/*
 * Checks the update flows against the stub server, with SystemDownloads shadowing the download
 * service. A forced update shows only when an activity is in the foreground, a notification tap
 * either offers the update or shows a toast, and a downloaded binary patch is applied to the
 * installed APK. Before each test an 8000-byte APK is served as news-1.2.0.apk. installed() waits
 * for the install intent and reads the file it points at, so each flow ends by comparing those
 * bytes.
 */
package com.jh.common.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Process;

import com.jh.AppRun;
import com.jh.app.util.BaseActivity;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.SystemDownloads;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.test.R;
import com.jh.util.GsonUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.*;
import java.util.Arrays;

import io.sigpipe.jbsdiff.Diff;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemDownloads.class)
public class UpdateDialogsTest {
	private Application app = RuntimeEnvironment.getApplication();
	private byte[] apk;

	@Before
	public void start() throws Exception {
		AppRun.startServer();
		apk = SystemDownloads.bytes(8000);
		SystemDownloads.serve("news-1.2.0.apk", apk);
	}

	/**
	 * Takes the latest dialog and asserts that the text gathered from its window contains the
	 * given text.
	 */
	private Dialog dialogWith(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(text));
		return dialog;
	}

	private byte[] installed() throws Exception {
		AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Files.readAllBytes(new File(shadowOf(app).getNextStartedActivity().getData().getPath()).toPath());
	}

	@Test
	public void forceUpdateShowsOnlyInForeground() throws Exception {
		ForceUpdate force = ForceUpdate.getInstance();
		// each test has its own Application; the singleton keeps the one it first saw
		force.context = app;
		UpdateReponse info = ClickUpdateTask.getUpdateInfo(app);
		// setup().pause() leaves the activity created but not in the foreground, so the first
		// forceUpdate shows no dialog. After resume, the same call shows it.
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup().pause();
		force.forceUpdate(info);
		assertNull(ShadowDialog.getLatestDialog());
		screen.resume();
		force.forceUpdate(info);
		dialogWith("\u3000\u3000优化启动速度\n\n版本号:\t1.2.0\n").findViewById(R.id.btnSubmit).performClick();
		assertArrayEquals(apk, installed());
		// no answer: only the error dialog, whose button leaves the app in the foreground
		force.forceUpdate(null);
		dialogWith("更新信息获取失败！！！");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
	}

	private void tap(int notifyId) throws Exception {
		// Looks up the posted notification by id, requires the notify layout, and fires its
		// content intent as a tap would.
		Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(notifyId);
		assertEquals(R.layout.notify, n.contentView.getLayoutId());
		n.contentIntent.send();
		AppRun.waitFor(() -> true);
	}

	@Test
	public void notificationTapOffersUpdateAndInstalls() throws Exception {
		UpdateNotify.getInstance().notifyUpdateMessage(app, ClickUpdateTask.getUpdateInfo(app));
		tap(UpdateNotify.UPDATE_CODE);
		dialogWith("\u3000\u3000新增夜间模式\n").findViewById(R.id.btnSubmit).performClick();
		SystemDownloads.complete(app);
		assertArrayEquals(apk, installed());

		// Single-quoted JSON for an UpdateMessage aimed at this package, with VersionCode and Url
		// filled in for each case.
		String pushed = "{'PackageCode':'" + app.getPackageName() + "','VersionCode':'%s','Url':'%s'}";
		UpdateNotify.getInstance().notifyUpdate(app, GsonUtil.parseMessage(String.format(pushed, "1", "u"), UpdateMessage.class), 7, 7, false);
		// each broadcast is handled once: exactly one toast per tap
		tap(7);
		// Version 1 with URL u leads to the "current version is highest" toast, and the toast
		// count shows it was handled only once.
		assertEquals(app.getString(R.string.currentversionishighest), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		UpdateNotify.getInstance().notifyUpdate(app, GsonUtil.parseMessage(String.format(pushed, "2", ""), UpdateMessage.class), 8, 8, false);
		tap(8);
		// Version 2 with an empty URL leads to the manual-update toast instead.
		assertEquals(app.getString(R.string.update_fail_please_update_hand), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void patchIsAppliedToInstalledApk() throws Exception {
		byte[] old = Files.readAllBytes(Paths.get(app.getApplicationInfo().publicSourceDir));
		// The new APK is the installed one grown by 3000 zero bytes, with the low bit of byte 9000
		// flipped. The patch stays small and its result is known exactly.
		byte[] next = Arrays.copyOf(old, old.length + 3000);
		next[9000] ^= 1;
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		// jbsdiff writes the bsdiff-format patch that turns old into next.
		Diff.diff(old, next, patch);
		String url = SystemDownloads.serve("news.patch", patch.toByteArray());
		UpdateReponse info = GsonUtil.parseMessage("{'DownLoadUrl':'" + url + "'}", UpdateReponse.class);
		// handed over directly: the app's UpdateReceiver takes the same actions and shows its dialog first
		new PatchUpdateReceiver().onReceive(app, UpdateReceiver.getUpdateIntent(info, app));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> true);
		SystemDownloads.complete(app);
		// The install must carry exactly next, so the patch was applied to the installed APK
		// rather than installed as is.
		assertArrayEquals(next, installed());
	}
}
