/*
 * JHException carrying a message, used for rejected download input and failed HTTP codes.
 */
package com.jh.common.download;

import com.jh.exception.JHException;

public class DownloadException extends JHException {
	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}
}
