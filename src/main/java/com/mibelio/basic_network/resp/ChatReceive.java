/*
 * Serializable record of one chat item between fromid and toid; every field is a String except
 * isread, an int that stays 0 when unset.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class ChatReceive implements Serializable {
    public String fromid;
    public String toid;
    public String data;
    public String time;
    public String type;
    public String img_name;
    public int isread;
}
