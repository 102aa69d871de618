/*
 * Wraps a list of profile entries in non-static Items, each needing an enclosing Photographer and
 * mixing String details with numeric counters.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Photographer implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        /**
         * follow, fans_num, guan, hits and follow_num are doubles, cnt and is_guan are ints, and
         * grade is a String, whereas Model.Item stores grade as an int.
         */
        public double follow;
        public double fans_num;
        public String weibo;
        public String city;
        public String tizhong;
        public String share_url;
        public String content;
        public int cnt;
        public String uid;
        public String shengao;
        public String grade;
        public String telephone;
        public String name;
        public String age;
        public String weixin;
        public String back_img;
        public double guan;
        public String status;
        public String email;
        public String nickname;
        public double hits;
        public double follow_num;
        public String service_tags;
        public int is_guan;
        public String sex;
        public String photo;
        public String address;
    }
}
