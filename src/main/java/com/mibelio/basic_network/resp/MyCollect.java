/*
 * List of saved entries; neither MyCollect nor its non-static Item is Serializable, and each Item
 * holds its own Img list.
 */
package com.mibelio.basic_network.resp;

import java.util.List;

public class MyCollect {
    public List<Item> items;

    public class Item {
        public String to_uid;
        public String addtime;
        /**
         * cnt and grade are ints that stay 0 when unset.
         */
        public int cnt;
        public int grade;
        public String nickname;
        public String uid;
        public String photo;
        public String aid;
        public String content;
        public String c_photo;
        public String title;
        public String d_time;
        public List<Img> imgs;
        public String id;
        public String mid;
    }
}
