/*
 * Reuses the Umeng WeChat callback activity unchanged and overrides nothing.
 */
package com.sybelia.zkstudent.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
