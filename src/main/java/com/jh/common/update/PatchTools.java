/*
 * Rebuilds a new install package: it reads the old package and the bsdiff patch fully into memory
 * and writes jbsdiff's output to newFile. Any failure is rethrown as JHException.
 */
package com.jh.common.update;

import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.sigpipe.jbsdiff.Patch;

/**
 * 增量更新：把 bsdiff 补丁应用到旧安装包，生成新安装包
 */
public class PatchTools {

	public static void applay_patch(String oldFile, String newFile, String patchFile) {
		try {
			byte[] old = JHHttpClient.readStream(new FileInputStream(oldFile));
			byte[] patch = JHHttpClient.readStream(new FileInputStream(patchFile));
			OutputStream out = new FileOutputStream(newFile);
			try {
				Patch.patch(old, patch, out);
			} finally {
				// The output is closed even when patching throws, which can leave a partial
				// newFile behind.
				out.close();
			}
		} catch (Exception e) {
			throw new JHException(e);
		}
	}
}
