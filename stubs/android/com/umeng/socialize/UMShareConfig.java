// Stand-in for UMeng share's com.umeng.socialize.UMShareConfig: the sign-in settings handed to
// UMShareAPI.setShareConfig (they change nothing here, as no sign-in service is reached).
package com.umeng.socialize;

public class UMShareConfig {

    private boolean mNeedAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        mNeedAuthOnGetUserInfo = needAuth;
        return this;
    }
}
