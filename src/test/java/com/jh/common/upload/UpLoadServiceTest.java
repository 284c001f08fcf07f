/*
 * Tests UpLoadService's queued, synchronous and resumable uploads against the stub server, then
 * fetches the returned URLs and compares them byte for byte with seeded random files. A default
 * CookieHandler hooks every HTTP exchange. Its get records each request's StartPosition header,
 * and its put runs onAnswer once when a response arrives, which lets a test stop or cancel
 * mid-upload. runService plays the system's part: it builds UploadAndroidService from the queued
 * start intent and waits until the service stops itself. Rec stores progress, URL and error, and
 * asserts that each callback arrives on the main looper.
 */
package com.jh.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jh.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceTest {
	/**
	 * 300000 bytes split as 204800 plus 95200, which is why a resumed upload starts at 204800.
	 */
	static final int LEN = 300000; // 两块：200 KB + 其余
	Application app;
	UpLoadService svc = UpLoadService.getInstance();
	// 每个上传请求的 StartPosition；onAnswer 在一块的回应到达时（工作线程上）运行
	List<String> starts = new CopyOnWriteArrayList<String>();
	/**
	 * volatile because the test thread sets it while a worker thread runs and clears it.
	 */
	volatile Runnable onAnswer;

	static class Rec implements UploadListener, GlobalUploadListener {
		String url;
		Exception error;
		long uploaded;

		public void setUpAllSize(long allSize) {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
		}

		public void setUploadedSize(long n) {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			uploaded = n;
		}

		public void setUpAllSize(String tag, long allSize) {
			setUpAllSize(allSize);
		}

		public void setUploadedSize(String tag, long n) {
			setUploadedSize(n);
		}

		public void success(String tag, String u) {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			url = u;
		}

		public void failed(String tag, Exception e) {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			error = e;
		}

		/**
		 * A task counts as finished once it has a URL or an error; progress alone does not count.
		 */
		boolean done() {
			return url != null || error != null;
		}
	}

	@Before
	public void setUp() throws Exception {
		AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
		CookieHandler.setDefault(new CookieHandler() {
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				// Only upload requests carry StartPosition, so other requests, such as the test's
				// own fetches, are not recorded.
				if (headers.containsKey("StartPosition")) {
					starts.add(headers.get("StartPosition").get(0));
				}
				return Collections.emptyMap();
			}

			public void put(URI uri, Map<String, List<String>> headers) {
				// Clearing onAnswer after it runs makes the stop or cancel happen once, on the
				// first answer only.
				if (onAnswer != null) {
					onAnswer.run();
					onAnswer = null;
				}
			}
		});
	}

	@After
	public void tearDown() {
		// Removing the hook keeps it from reaching later tests.
		CookieHandler.setDefault(null);
	}

	File file(String name, int len) throws Exception {
		byte[] bytes = new byte[len];
		// Seeding with the length makes the content repeatable for a given size.
		new Random(len).nextBytes(bytes);
		File f = new File(app.getCacheDir(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** 系统收到 startService 后所做的：建立服务并交给它启动命令，等它处理完队列 */
	void runService() {
		UploadAndroidService s = Robolectric
				.buildService(UploadAndroidService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1).get();
		AppRun.waitFor(() -> shadowOf(s).isStoppedBySelf());
		// Idling the main looper delivers the callbacks posted to it, which Rec requires.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void uploadsInBackground() throws Exception {
		File a = file("a.bin", LEN), b = file("b.bin", LEN);
		Rec ra = new Rec(), rb = new Rec(), global = new Rec();
		svc.addListener(global);
		try {
			svc.executeUploadTask(a.getPath(), "a.bin", ra);
			svc.executeAdvanceTask(b.getPath(), "b.bin", rb);
			runService();
		} finally {
			svc.removeListener(global);
		}
		assertEquals(LEN, ra.uploaded);
		assertEquals(LEN, global.uploaded);
		assertArrayEquals(Files.readAllBytes(a.toPath()), fetch(ra.url));
		assertArrayEquals(Files.readAllBytes(b.toPath()), fetch(rb.url));
		assertEquals(rb.url, global.url);
		// Two files of two chunks each give four chunk requests.
		assertEquals(4, starts.size());
	}

	@Test
	public void missingFileAndEmptyAnswerFail() throws Exception {
		Rec plain = new Rec(), retry = new Rec(), empty = new Rec(), answer = new Rec();
		svc.executeUploadTask("/no/such.bin", "x", plain);
		svc.executeAdvanceTask("/no/such2.bin", "x", retry);
		runService();
		// 服务端回应空内容：上传地址指向一个空文件的 GetFile
		svc.synExecuteUploadTask(file("e.bin", 0).getPath(), "e.bin", empty);
		AppRun.waitFor(empty::done);
		// The real upload URL is saved here and restored in finally, so later tests are
		// unaffected.
		String url = svc.getUPLOAD_SERVICE_URL();
		svc.setUPLOAD_SERVICE_URL(empty.url);
		try {
			svc.executeUploadTask(file("c.bin", LEN).getPath(), "c.bin", answer);
			runService();
		} finally {
			svc.setUPLOAD_SERVICE_URL(url);
		}
		// Each queued failure, whether a missing file or an empty answer, must report an error and
		// no URL.
		for (Rec r : new Rec[] { plain, retry, answer }) {
			assertNotNull(r.error);
			assertNull(r.url);
		}
	}

	@Test
	public void resumesUnderSameGuid() throws Exception {
		File f = file("相片 一.jpg", LEN);
		Rec first = new Rec(), second = new Rec();
		svc.executeRetryUploadTask(f.getPath(), f.getName(), "g2", first);
		onAnswer = () -> svc.stopUpload("g2");
		runService();
		// Stopping g2 when its first chunk is answered leaves no callback and no reported
		// progress; only offset 0 was sent.
		assertFalse(first.done() || first.uploaded > 0);
		assertEquals("[0]", starts.toString());

		svc.executeRetryUploadTask(f.getPath(), f.getName(), "g2", second);
		runService();
		// The second run under the same guid resumes at 204800, the end of the first chunk, and
		// the server still assembles the whole file.
		assertEquals("[0, 204800]", starts.toString());
		assertArrayEquals(Files.readAllBytes(f.toPath()), fetch(second.url));
	}

	@Test
	public void synchronousUploadsDeliverResult() throws Exception {
		File f = file("s.bin", LEN);
		Rec plain = new Rec(), retry = new Rec(), plainMissing = new Rec(), retryMissing = new Rec();
		svc.synExecuteUploadTask(f.getPath(), "s.bin", plain);
		svc.syncRetryUploadTask(f.getPath(), "s.bin", "g3", retry);
		svc.synExecuteUploadTask("/no/such.bin", "x", plainMissing);
		svc.syncRetryUploadTask("/no/such.bin", "x", "g3m", retryMissing);
		AppRun.waitFor(() -> plain.done() && plainMissing.done());
		assertArrayEquals(Files.readAllBytes(f.toPath()), fetch(plain.url));
		assertArrayEquals(Files.readAllBytes(f.toPath()), fetch(retry.url));
		assertNotNull(plainMissing.error);
		assertNotNull(retryMissing.error);
	}

	@Test
	public void queueControl() throws Exception {
		File a = file("qa.bin", LEN), b = file("qb.bin", LEN);
		Rec ra = new Rec(), rb = new Rec();
		svc.executeUploadTask(a.getPath(), "qa.bin", ra);
		svc.executeRetryUploadTask(b.getPath(), "qb.bin", "g4", rb);
		// Plain tasks are looked up by file path and retry tasks by guid.
		assertTrue(svc.hasTask(a.getPath()) && svc.hasTask("g4"));
		assertEquals(2, svc.getTaskSize());
		svc.stopUpload("g4");
		assertFalse(svc.hasTask("g4"));
		assertEquals(1, svc.getTaskSize());
		svc.executeRetryUploadTask(b.getPath(), "qb.bin", "g4", rb);
		// 第一个任务传完一块时取消全部：它停下，排队的那个不再运行，两者都不回调
		onAnswer = svc::cancelAll;
		runService();
		assertEquals(0, svc.getTaskSize());
		assertEquals("[0]", starts.toString());
		assertFalse(ra.done() || ra.uploaded > 0 || rb.done());
	}
}
