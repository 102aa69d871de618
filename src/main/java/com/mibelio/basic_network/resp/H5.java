/*
 * List of id, title and content triples, all Strings; Item is non-static and needs an enclosing
 * H5.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class H5 implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String content;
        public String id;
        public String title;
    }
}
