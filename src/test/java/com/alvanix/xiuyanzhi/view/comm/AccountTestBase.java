/*
 * Gives the account screens' tests one server call that marks an account as past onboarding.
 */
package com.alvanix.xiuyanzhi.view.comm;

import com.alvanix.xiuyanzhi.ScreenTestBase;

/** What the account screens' tests share: accounts made through the server and past onboarding. */
abstract class AccountTestBase extends ScreenTestBase {

    /** Marks the account as past onboarding, as user_updateUserInfo does. */
    protected void onboarded(String uid) {
        // Only the uid and a sex value are sent.
        call("user_updateUserInfo&uid=" + uid + "&sex=1");
    }
}
