/*
 * List of matched users; SearchResult reuses this Item type for its userList, so a change here
 * reaches both.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class SearchLikeUser implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String aid;
        public String uname;
        public String photo;
        public int grade;
        public String id;
        public String nickname;

        @Override
        public String toString() {
            // Prints every field and quotes the Strings; grade, an int, is left unquoted.
            return "Item{" +
                    "aid='" + aid + '\'' +
                    ", uname='" + uname + '\'' +
                    ", photo='" + photo + '\'' +
                    ", grade=" + grade +
                    ", id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    '}';
        }
    }
}
