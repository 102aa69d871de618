/*
 * Declares key strings, each spelled exactly like its own constant name; changing a value changes
 * the key that any lookup using it reads or writes.
 */
package com.mibelio.basic_commonbiz.common.shared;

public interface SharedKey {
    String TELEPHONE="TELEPHONE";
    String ISBINDPHONE="ISBINDPHONE";
    String TOKEN="TOKEN";
    String UID="UID";
    String NICK_NAME="NICK_NAME";
    String AVATAR_URL="AVATAR_URL";
    String SCORE="SCORE";
    String PHONE="PHONE";
    String DEVICETOKEN="DEVICETOKEN";
    String NEW_USER="NEW_USER";
    String RENZHENG="RENZHENG";
    String ZAN_NUM="ZAN_NUM";

}
