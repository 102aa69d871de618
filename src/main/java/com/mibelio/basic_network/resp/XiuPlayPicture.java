/*
 * List of picture entries; Item is static, so entries can be built without an enclosing
 * XiuPlayPicture.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class XiuPlayPicture implements Serializable {
    public List<Item> items;

    public static class Item implements Serializable {
        public String uid;
        public int grade;
        public String grade_name;
        public String img_url;
        public String addtime;
        public String nickname;
        public String photo;
        public String id;
        /**
         * img_cnt, is_collect and is_guan are ints, while share_num, comment_cnt, down_num,
         * view_num and collect_num are doubles.
         */
        public int img_cnt;
        public int is_collect;
        public int is_guan;
        public String title;
        public String sex;
        public double share_num;
        public double comment_cnt;
        public double down_num;
        public String content;
        public double view_num;
        public double collect_num;
    }
}
