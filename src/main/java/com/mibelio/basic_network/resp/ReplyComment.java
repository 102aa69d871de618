/*
 * One reply linking from_id and from_name to to_id and to_name with its info text; the only
 * constructor sets five of the six fields and leaves photo null until it is assigned directly.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class ReplyComment implements Serializable {
    public String from_id;
    public String from_name;
    public String info;
    public String to_id;
    public String to_name;
    public String photo;

    public ReplyComment(String from_id, String from_name, String info, String to_id, String to_name) {
        this.from_id = from_id;
        this.from_name = from_name;
        this.info = info;
        this.to_id = to_id;
        this.to_name = to_name;
    }

    @Override
    public String toString() {
        // Prints the five fields the constructor sets, each quoted; photo is not included.
        return "ReplyComment{" +
                "from_id='" + from_id + '\'' +
                ", from_name='" + from_name + '\'' +
                ", info='" + info + '\'' +
                ", to_id='" + to_id + '\'' +
                ", to_name='" + to_name + '\'' +
                '}';
    }
}
