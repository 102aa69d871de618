/*
 * List of entries with status, money and several times; neither class is Serializable, money is a
 * String, and status is an int that stays 0 when unset.
 */
package com.mibelio.basic_network.resp;

import java.util.List;

public class WithdrawList {
    public List<Item> items;

    public class Item {
        public String addtime;
        public int status;
        public String username;
        public String h_time;
        public String money;
        public String reason;
        public String id;
        public String uid;
        public String order_sn;
        public String pay_time;
    }
}
