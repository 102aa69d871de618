/*
 * List of entries linking uid to to_uid with aid, url and profile fields; Item is non-static and
 * needs an enclosing Zan, and grade is an int.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Zan implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String uid;
        public String addtime;
        public int grade;
        public String nickname;
        public String to_uid;
        public String photo;
        public String aid;
        public String url;
        public String id;
    }
}
