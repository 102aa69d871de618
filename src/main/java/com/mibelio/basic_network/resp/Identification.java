/*
 * Flat Serializable record with five numbered photo fields, two card photo fields and other
 * Strings; only type and status are ints, both 0 when unset.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class Identification implements Serializable {
    public String addtime;
    public String age;
    public String reason;
    public String tizhong;
    public String card;
    public String photo_1;
    public String photo_2;
    public String photo_3;
    public String photo_4;
    public String photo_5;
    public String name;
    public String shengao;
    public String service_tags;
    public String id;
    public String uid;
    public int type;
    public String content;
    public String photo_card_2;
    public String photo_card_1;
    public int status;
}
