/*
 * MD5 of a string's bytes in the platform default charset, computed by BaseEncrypt; null is hashed
 * as empty input.
 */
package com.jh.common.app.util;

import com.jh.util.BaseEncrypt;

import java.io.ByteArrayInputStream;

public class Md5Util {

	public static String getMD5Str(String str) {
		return BaseEncrypt.digest("MD5", new ByteArrayInputStream(str == null ? new byte[0] : str.getBytes()));
	}
}
