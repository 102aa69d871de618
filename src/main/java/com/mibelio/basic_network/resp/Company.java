/*
 * Wraps a list of company profiles; each non-static Item needs an enclosing Company and mixes
 * String contact fields with numeric counters.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Company implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String service_tags;
        /**
         * fans_num, guan, follow_num and follow are doubles, so a count of 12 reads back as 12.0
         * in string form, while is_guan is an int.
         */
        public double fans_num;
        public String address;
        public String name;
        public String content;
        public String nickname;
        public String weibo;
        public String email;
        public double guan;
        public int is_guan;
        public String company_name;
        public String status;
        public String weixin;
        public double follow_num;
        public String uid;
        public String telephone;
        public double follow;
        public String grade;
        public String back_img;
        public String share_url;
        public String company_intro;
        public String photo;
    }
}
