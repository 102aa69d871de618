/*
 * Wraps a list of work entries; each non-static Item needs an enclosing Works and carries its own
 * Img list.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Works implements Serializable {
    public List<Item> items;

    public class Item implements Serializable {
        public String addtime;
        public String uid;
        /**
         * Every numeric field here, including is_guan, is_collect and cnt, is a double, so a count
         * of 5 reads back as 5.0 in string form.
         */
        public double is_guan;
        public double collect_num;
        public String url;
        public String id;
        public double cnt;
        public double down_num;
        public String content;
        public double share_num;
        public double comment_cnt;
        public List<Img> imgs;
        public double is_collect;
        public String share_url;
        public String photo;
        public String title;
        public String nickname;
    }
}
