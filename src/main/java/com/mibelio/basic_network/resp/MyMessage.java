/*
 * Serializable record of addtime, info and an int cnt that stays 0 when unset.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class MyMessage implements Serializable {
    public String addtime;
    public int cnt;
    public String info;
}
