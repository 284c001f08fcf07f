/*
 * Tests the download paths against files served by the local server. DownloadService is checked
 * resuming a partial file and then fetching a whole one. AppDownLoader is checked handing apk
 * downloads to the system DownloadManager, whose shadow SystemDownloads holds requests pending
 * until complete() fetches them and broadcasts completion. The progress dialog is checked for its
 * minimum-size check and cancel. The shared listener stores the finished path in saved, which the
 * tests wait on and reset between downloads.
 */
package com.jh.common.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.os.Build;

import com.jh.AppRun;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.common.test.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemDownloads.class)
public class AppDownLoaderTest {
	private Application app = RuntimeEnvironment.getApplication();
	private String saved;
	private DownloadListener listener = new DownloadListener() {
		public void setDownAllSize(float all) {}
		public void setDownloadedSize(float size) {}
		public void success(String url, String path) { saved = path; }
		public void failed(String url, Exception e) {}
	};

	@Before
	public void start() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void downloadServiceResumesAPartialFile() throws Exception {
		byte[] served = SystemDownloads.bytes(20000);
		String url = SystemDownloads.serve("resume.bin", served);
		File file = new File(app.getFilesDir(), "resume.bin");
		// 7000 zero bytes on disk, plus a cache record of 7000 bytes out of 20000, make the
		// advance task continue from offset 7000.
		Files.write(file.toPath(), new byte[7000]);
		DownloadDBCache.getInstance(app).updateCache(url, file.getPath(), null, 20000, 7000);
		DownloadService.getInstance().executeAdvanceDownloadTask(url, file.getPath(), listener, false);
		AppRun.waitFor(() -> saved != null);
		// the earlier run's 7000 bytes are kept, the rest came with Range
		byte[] got = Files.readAllBytes(file.toPath());
		// The first 7000 bytes are still zeros rather than served bytes, so that range was not
		// fetched again.
		assertArrayEquals(new byte[7000], Arrays.copyOf(got, 7000));
		assertArrayEquals(Arrays.copyOfRange(served, 7000, 20000), Arrays.copyOfRange(got, 7000, got.length));
		saved = null;
		// A plain download then replaces the whole file, zero prefix included, with the 20000
		// served bytes.
		DownloadService.getInstance().executeDownloadTask(url, file.getPath(), listener);
		AppRun.waitFor(() -> saved != null);
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void notifyDownloadGoesThroughDownloadManager() throws Exception {
		// as from Android 7 on, where world-writable files are refused
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		byte[] apk = SystemDownloads.bytes(6000);
		String url = SystemDownloads.serve("notify.apk", apk);
		// This is the destination the loader is expected to use: the MD5 of the URL followed by
		// "_notice.apk" in FileCache's other-files area.
		String path = FileCache.getInstance(app).createOtherFile(Md5Util.getMD5Str(url) + "_notice.apk");
		AppDownLoader loader = new AppDownLoader(app);
		// A non-apk mime type starts no system download for this path.
		loader.downLoadAppOnNotify(url, "text/html");
		DownLoadServiceForV9 v9 = new DownLoadServiceForV9();
		assertFalse(v9.isDownLoading(app, url, path));
		loader.downLoadAppOnNotify(url, "application/vnd.android.package-archive");
		assertTrue(v9.isDownLoading(app, url, path));
		v9.stopDownLoad(app, url, path);
		assertFalse(v9.isDownLoading(app, url, path));
		// After stopDownLoad the shadow holds no request, so a stopped download leaves nothing
		// behind.
		assertEquals(0, shadowOf((DownloadManager) app.getSystemService(DownloadManager.class)).getRequestCount());
		loader.downLoadAppOnNotify(url, "application/vnd.android.package-archive");
		// complete fetches the queued file and broadcasts DOWNLOAD_COMPLETE with its id, which
		// leads the app to start the installer.
		SystemDownloads.complete(app);
		AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(path, shadowOf(app).getNextStartedActivity().getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
		// Of the two apk requests, only the one not stopped leads to an install activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void packageUnder5KBFailsAndCancelStops() throws Exception {
		// 4000 bytes is under 5 KB, so the download ends with the down_fail toast instead of an
		// install.
		new AppDownLoader(app).showDownLoadProgress("small.apk", SystemDownloads.serve("small.apk", SystemDownloads.bytes(4000)), null);
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.down_fail), ShadowToast.getTextOfLatestToast());

		// 9000 bytes passes the size check, and the dialog's positive button cancels the download.
		new AppDownLoader(app).showDownLoadProgress("big.apk", SystemDownloads.serve("big.apk", SystemDownloads.bytes(9000)), null);
		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// This waits 1.5 seconds of wall-clock time, long enough to see that a cancelled download
		// neither keeps the dialog up nor starts an install.
		long end = System.currentTimeMillis() + 1500;
		AppRun.waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(progress.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
