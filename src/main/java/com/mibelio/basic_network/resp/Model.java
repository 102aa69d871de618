/*
 * Wraps a list of profile entries; each non-static Item needs an enclosing Model and mixes String
 * details with numeric counters.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Model implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String email;
        /**
         * follow, down_num, follow_num, cnt, guan, hits, fans_num, is_guan and collect_num are
         * doubles, so an is_guan of 1 holds 1.0; grade is the only int.
         */
        public double follow;
        public double down_num;
        public String weibo;
        public String address;
        public String tizhong;
        public String sex;
        public double follow_num;
        public String content;
        public double cnt;
        public String status;
        public String shengao;
        public String telephone;
        public String service_tags;
        public int grade;
        public String photo;
        public String share_url;
        public String uid;
        public String weixin;
        public String id;
        public double guan;
        public double hits;
        public String name;
        public double fans_num;
        public double is_guan;
        public double collect_num;
        public String age;
        public String nickname;
        public String city;
    }
}
