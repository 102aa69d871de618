package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class MyMessageList implements Serializable {
    public List<Item> items;

    /**
     * Item is not Serializable, so serializing a non-empty items list fails.
     */
    public class Item {
        public String addtime;
        public String id;
        public String info;
    }
}
