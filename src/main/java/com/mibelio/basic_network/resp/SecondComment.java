/*
 * Mirrors CommentDetail field for field, except that its ReplyComment list is named secondComments
 * instead of second_comments; every other field is a String, plus the int grade.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class SecondComment implements Serializable {
    public String nickname;
    public String click_num;
    public String status;
    public String mid;
    public String id;
    public String view_num;
    public String pid;
    public String info;
    public String from_id;
    public String ftid;
    public String client;
    public String addtime;
    public String from_name;
    public String to_name;
    public String ip;
    public int grade;
    public String to_id;
    public String comments_count;
    public List<ReplyComment> secondComments;
    public String aid;
    public String photo;

}
