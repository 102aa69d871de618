/*
 * Serializable record of five Strings: uid, from, token, opendid and unionid.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class ThirdLogin implements Serializable {
    public String uid;
    public String from;
    public String token;
    public String opendid;
    public String unionid;

}
