package com.jh.common.login;

/**
 * 应用保存的登录实现
 */
public interface IdealLogin {
}
