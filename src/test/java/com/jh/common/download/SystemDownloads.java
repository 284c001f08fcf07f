package com.jh.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.jh.common.app.application.AddressConfig;
import com.jh.stub.StubServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;

/**
 * Android's DownloadManager in tests: ids from 1, a request starts pending (Robolectric: 0, 0);
 * complete() does the system's work for the queued ones: fetches each into its destination, marks
 * it successful and broadcasts DOWNLOAD_COMPLETE with its id. serve() puts a file on the stand-in.
 */
@Implements(DownloadManager.class)
public class SystemDownloads extends ShadowDownloadManager {
	/**
	 * This list is shared by all shadow instances until complete() empties it.
	 */
	private static final List<DownloadManager.Request> queued = new ArrayList<DownloadManager.Request>();

	@Implementation
	@Override
	protected long enqueue(DownloadManager.Request request) {
		long id = super.enqueue(request);
		// Ids start at 1: a first id of 0 is removed and the request is enqueued again.
		if (id == 0) {
			remove(id);
			id = super.enqueue(request);
		}
		((ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_PENDING);
		queued.add(request);
		return id;
	}

	public static void complete(Context context) throws Exception {
		for (DownloadManager.Request request : queued) {
			ShadowRequest r = Shadow.extract(request);
			try (InputStream in = new URL(r.getUri().toString()).openStream()) {
				// Replaces any partial file already at the destination.
				Files.copy(in, new File(r.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
			context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, r.getId()));
		}
		queued.clear();
	}

	public static byte[] bytes(int n) {
		byte[] bytes = new byte[n];
		// Seeded with n, so equal lengths give equal bytes on every run.
		new Random(n).nextBytes(bytes);
		return bytes;
	}

	/** Answers the app's file server address for the file. */
	public static String serve(String name, byte[] bytes) throws Exception {
		StubServer.FILES.mkdirs();
		Files.write(new File(StubServer.FILES, name).toPath(), bytes);
		return AddressConfig.getInstance().getFileServerAddress() + "Jinher.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=" + name;
	}
}
