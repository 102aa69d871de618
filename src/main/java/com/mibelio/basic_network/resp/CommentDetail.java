/*
 * One comment with its from and to fields and its replies in second_comments, a ReplyComment list;
 * every field is a String except the int grade.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class CommentDetail implements Serializable {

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
    /**
     * comments_count is a String set apart from second_comments, so it need not equal that list's
     * size.
     */
    public String comments_count;
    public List<ReplyComment> second_comments;
    public String aid;
    public String photo;
}
