/*
 * Pairs comment_cnt with a CommentDetail list; nothing in this class ties the count to the list's
 * size.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
    public int comment_cnt;
    public List<CommentDetail> comment_list;
}
