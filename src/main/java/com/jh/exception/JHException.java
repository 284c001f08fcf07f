package com.jh.exception;

/**
 * 框架统一的运行时异常，任务失败时携带给 fail 的提示信息
 */
public class JHException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JHException() {
		super();
	}

	public JHException(String message) {
		super(message);
	}

	public JHException(Throwable cause) {
		super(cause);
	}
}
