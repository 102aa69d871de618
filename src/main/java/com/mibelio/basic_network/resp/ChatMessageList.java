/*
 * Holds a list of chat messages; unlike most wrappers here it is not Serializable, and its static
 * Item can be built without an enclosing instance.
 */
package com.mibelio.basic_network.resp;

import java.util.List;

public class ChatMessageList {
    public List<Item> items;

    public static class Item {
        public String type;
        public String from_grade;
        public String fromname;
        public String toname;
        public String toid;
        public String content;
        public String photo;
        public String fromid;
        /**
         * isRead and isMeSend are ints that stay 0 when unset, while the two grade fields are
         * Strings.
         */
        public int isRead;
        public String time;
        public int isMeSend;
        public String to_grade;
    }
}
