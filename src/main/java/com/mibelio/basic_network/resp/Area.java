package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable {

    public List<Item> items;

    /**
     * Item is not Serializable, so any Item in items makes Java serialization of Area fail.
     */
    public class Item {
        public String id;
        public String name;
    }
}
