/*
 * Holds a page of feed entries in items; Item is static, so entries can be created without an
 * IndexList, and each one carries its own Img list.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class IndexList implements Serializable {
    public List<Item> items;

    public static class Item implements Serializable {
        public String content;
        /**
         * is_guan, is_collect and the counters are doubles, so a stored 1 prints as 1.0 when
         * concatenated into a string.
         */
        public double is_guan;
        public String isfree;
        public String addressStr;
        public List<Img> imgs;
        /**
         * latitude and longitude are Strings and must be parsed before any arithmetic.
         */
        public String latitude;
        public double collect_num;
        public String addtime;
        public String nickname;
        public String longitude;
        public double share_num;
        public int grade;
        public int is_original;
        public double hits;
        public double down_num;
        public double view_num;
        public String is_nearby;
        public String date_str;
        public String photo;
        public String show;
        public String tags;
        public double comment_cnt;
        public String price;
        public String uid;
        public String share_url;
        public String reason;
        public int status;
        public String username;
        public String id;
        public String title;
        public double is_collect;
    }
}
