// Stand-in for UMeng share's com.umeng.socialize.weixin.view.WXCallbackActivity, the screen WeChat
// returns to after a UMeng sign-in or share. No UMeng service runs here, so it has nothing to
// handle and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
