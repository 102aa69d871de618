/*
 * Serializable user profile that, unlike LoginUserRes, keeps zan_num, score, allow, allowMe and
 * renzheng as doubles, grade as an int and newUser as a String.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public double zan_num;
    public String email;
    public String password;
    public String token;
    public String shengao;
    public double allowMe;
    public String photo;
    public String tizhong;
    public String back_img;
    public String area;
    public String introduce;
    /**
     * money is a String, so it must be parsed before any arithmetic.
     */
    public String money;
    public int grade;
    public String sex;
    public double allow;
    public double renzheng;
    public String nickname;
    public String newUser; // 首次登录标记
    public String telephone;
    public double score;
    public String uid;
    public String weibo;

    public String age;
}
