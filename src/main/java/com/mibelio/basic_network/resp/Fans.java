/*
 * List of follow records linking from_uid to to_uid with profile fields; Item is non-static, so
 * each one needs an enclosing Fans.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Fans implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String addtime;
        public String datestr;
        public String from_uid;
        public int grade;
        public String id;
        public String introduce;
        public String mid;
        public String nickname;
        public String photo;
        public String username;
        /**
         * status, two_follow and grade are ints that stay 0 when unset; every other field is a
         * String.
         */
        public int status;
        public String to_uid;
        public int two_follow;
    }
}
