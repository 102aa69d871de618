/*
 * Plain Serializable record of one user's order figures; orderNumber is an int while orderMoney is
 * kept as a String.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class Agent implements Serializable {
    public String uid;
    public int orderNumber;
    public String nickName;
    public String orderMoney;
    public String avatarUrl;
    public String tel;
}
