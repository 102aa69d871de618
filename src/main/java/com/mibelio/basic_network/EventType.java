/*
 * Event object pairing an integer type code with an optional url or Comment. Each constructor
 * fills only its own extra field and leaves the other as null, so receivers must branch on type
 * before reading url or comment.
 */
package com.mibelio.basic_network;

import com.mibelio.basic_network.resp.Comment;

/**
 * 功能类: 事件
 */

public class EventType {
    /**
     * Type codes 0x01 to 0x06 are distinct, so they can be compared by value.
     */
    public static final int typeCode401 = 0x01;
    public static final int typeCodeDownloawImg = 0x02;
    public static final int typeCode500 = 0x03;
    public static final int typeProgress = 0x04; //进度

    public static final int typeCommentList = 0x05; //评论刷新
    public static final int typeCommentSuccess = 0x06; //评论发送成功

    public int type;
    public String url;

    public Comment comment;


    public EventType(int type){
        this.type = type;
    }

    public EventType(int type, String url){
        this.type = type;
        this.url = url;
    }

    public EventType(int type, Comment comment){
        this.type = type;
        this.comment = comment;
    }
}
