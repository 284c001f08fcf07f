/*
 * Starts the system viewer for an APK path, using an ACTION_VIEW intent with the package-archive
 * MIME type. NEW_TASK lets a context that is not an activity start it.
 */
package com.jh.common.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AppInstallUtil {

	/**
	 * 打开系统安装界面安装 apk 文件
	 */
	public static void installApp(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
