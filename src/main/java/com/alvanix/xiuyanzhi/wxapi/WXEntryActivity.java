/*
 * Activity that adds nothing and inherits all behaviour from WXCallbackActivity.
 */
package com.alvanix.xiuyanzhi.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
