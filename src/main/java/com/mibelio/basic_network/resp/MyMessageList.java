/*
 * List of addtime, id and info entries, all Strings; the non-static Item needs an enclosing
 * MyMessageList.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class MyMessageList implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String addtime;
        public String id;
        public String info;
    }
}
