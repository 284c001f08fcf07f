package com.jh.util;

import com.jh.exception.JHException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件摘要，小写十六进制
 */
public class BaseEncrypt {

	public static String encryptMD5(String path) throws IOException {
		return digest("MD5", new FileInputStream(path));
	}

	public static String encryptSHA1(String path) throws IOException {
		return digest("SHA-1", new FileInputStream(path));
	}

	public static String digest(String algorithm, InputStream in) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				md.update(buf, 0, len);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new JHException(e);
		}
	}
}
