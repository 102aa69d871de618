/*
 * Wraps a list of id and name pairs; Item is non-static, so each one needs an enclosing Area, and
 * serializing an Item also writes that Area.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable {

    public List<Item> items;

    public class Item implements Serializable {
        public String id;
        public String name;
    }
}
