/*
 * List of keyword and count pairs; count is a String, so it must be parsed before numeric use.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class SearchHotWord implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String count;
        public String keyword;
    }
}
