// Stand-in for UMeng push's com.umeng.message.IUmengRegisterCallback (answer to
// PushAgent.register).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
