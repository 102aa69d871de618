/*
 * List of order entries linking uid to to_uid with amount and order_id; neither class is
 * Serializable, and amount is kept as a String.
 */
package com.mibelio.basic_network.resp;

import java.util.List;

public class PayList {
    public List<Item> items;

    public class Item {
        public String to_uid;
        public String ordtime;
        public int grade;
        public String nickname;
        public String uid;
        public String amount;
        public String aid;
        public String url;
        public String order_id;
        public String id;
    }
}
