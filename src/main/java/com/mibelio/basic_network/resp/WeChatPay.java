/*
 * Carries the fields of one payment order as public Strings, plus timeStr as a long, and sets them
 * only by direct assignment; nothing in this class computes or checks SIGN or paySign.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class WeChatPay implements Serializable {

    public String NONCE_STR;
    public String PREPAY_ID;
    public String XML;
    public String MCH_ID;
    public String RESULT_CODE;
    public String TRADE_TYPE;
    public String RETURN_CODE;
    public String DEVICE_INFO;
    public String SIGN;
    public String RETURN_MSG;
    public String APPID;
    public String paySign;
    public long timeStr;
    public String order_id;

    @Override
    public String toString() {
        // Prints every field in ASCII order of its name rather than declaration order, so the
        // upper-case names come first; timeStr is quoted though it is a long, so 1000 prints as
        // timeStr='1000'.
        return "WeChatPay{" +
                "APPID='" + APPID + '\'' +
                ", DEVICE_INFO='" + DEVICE_INFO + '\'' +
                ", MCH_ID='" + MCH_ID + '\'' +
                ", NONCE_STR='" + NONCE_STR + '\'' +
                ", PREPAY_ID='" + PREPAY_ID + '\'' +
                ", RESULT_CODE='" + RESULT_CODE + '\'' +
                ", RETURN_CODE='" + RETURN_CODE + '\'' +
                ", RETURN_MSG='" + RETURN_MSG + '\'' +
                ", SIGN='" + SIGN + '\'' +
                ", TRADE_TYPE='" + TRADE_TYPE + '\'' +
                ", XML='" + XML + '\'' +
                ", order_id='" + order_id + '\'' +
                ", paySign='" + paySign + '\'' +
                ", timeStr='" + timeStr + '\'' +
                '}';
    }
}
