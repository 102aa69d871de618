/*
 * List of photo and id pairs; Item is non-static, so each one needs an enclosing IndexAds.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class IndexAds implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String photo;
        public String id;
    }
}
