package com.jh.common.collect;

import com.jh.app.util.BaseActivity;

/**
 * 参与用户行为采集的页面基类
 */
public class BaseCollectActivity extends BaseActivity {
}
