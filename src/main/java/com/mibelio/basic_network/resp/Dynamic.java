/*
 * List of activity entries, each tying a user's uid, nickname, photo and grade to an aid with an
 * actionType, a title and handle_str.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Dynamic implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public int grade;
        public String addtime;
        public String nickname;
        public String uid;
        /**
         * actionType, is_guan, grade and a_grade are ints that stay 0 when unset.
         */
        public int actionType;
        public String photo;
        public String aid;
        public String handle_str;
        public String title;
        public String id;
        public int is_guan;
        public int a_grade;
    }
}
