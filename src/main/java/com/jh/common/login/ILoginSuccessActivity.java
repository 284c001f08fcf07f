package com.jh.common.login;

import com.jh.app.util.BaseActivity;

/**
 * 登录相关页面的基类
 */
public class ILoginSuccessActivity extends BaseActivity {
}
