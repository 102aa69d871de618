package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class IndexTab implements Serializable {
    public List<Item> items;

    /**
     * Non-static, unlike IndexList.Item, so creating one needs an IndexTab.
     */
    public class Item implements Serializable {
        public String en_name;
        public String id;
        public String photo;
        public String name;
    }
}
