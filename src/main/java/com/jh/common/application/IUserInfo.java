package com.jh.common.application;

/**
 * 用户信息回调
 */
public interface IUserInfo {
}
