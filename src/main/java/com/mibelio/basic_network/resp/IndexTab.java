package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class IndexTab implements Serializable {
    public List<Item> items;

    /**
     * Non-static, unlike IndexList.Item, so creating one needs an IndexTab. Serializable, so a
     * page of the tag pager keeps its list in its arguments.
     */
    public class Item implements Serializable {
        public String en_name;
        public String id;
        public String photo;
        public String name;
    }
}
