package com.jh.persistence.file;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * 复制文件，成功返回 1，失败返回 0
	 */
	public static int copyFile(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			File target = new File(to);
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 在存储卡图片目录下新建一个 jpg 文件
	 */
	public static File createSdcardImageFile() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/jh");
		dir.mkdirs();
		return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
	}
}
