/*
 * List of comment entries with author, text, aid, photo and url, all Strings; Item is non-static,
 * so each one needs an enclosing MyComment.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class MyComment implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String from_id;
        public String addtime;
        public String info;
        public String aid;
        public String photo;
        public String from_name;
        public String url;
    }
}
