/*
 * Flat Serializable login response in which every field is a String, including isVip, grade and
 * sex, except newUser, an int that stays 0 when unset; UserInfo uses different types for several
 * of the same names.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class LoginUserRes implements Serializable {
    public String email;
    public String password;
    public String token;
    public String viptime;
    public String zan_num;
    public String photo;
    public String introduce;
    //是否为vip
    public String isVip;
    public String grade;
    public String sex;
    public String renzheng;
    public String allow;
    public String allowMe;
    public String area;
    public String nickname;
    public int newUser; // 首次登录标记
    public String telephone;
    public String score;
    public String uid;
}
