package com.jh.common.upload;

import com.jh.exception.JHException;

public class UploadException extends JHException {
	private static final long serialVersionUID = 1L;

	public UploadException(Throwable cause) {
		super(cause);
	}
}
