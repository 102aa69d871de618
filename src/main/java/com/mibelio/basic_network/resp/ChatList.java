package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one page of conversation entries in items, each naming its two sides by fromid and toid
 * along with last_message and its times; every field is a String.
 */
public class ChatList implements Serializable {
    public List<Item> items;

    /**
     * Non-static: creating one needs a ChatList.
     */
    public class Item implements Serializable {
        public String fromid;
        public String time;
        public String addtime;
        public String last_message;
        public String head_url;
        public String id;
        public String username;
        public String toid;
    }
}
