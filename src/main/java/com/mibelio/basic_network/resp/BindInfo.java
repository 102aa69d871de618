/*
 * Flat Serializable record of a user's ids, username and linked account identifiers, all Strings
 * that stay null when unset.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class BindInfo implements Serializable {
    public String id;
    public String uid;
    public String username;
    public String alipay_account;
    public String alipay_name;
    public String wx_openid;
    public String wx_unionid;
}
