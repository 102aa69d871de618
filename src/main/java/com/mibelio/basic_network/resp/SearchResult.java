/*
 * Groups one titled search result into a list of SearchLikeUser.Item users and a list of WorkItem
 * entries; WorkItem is non-static, so each one needs an enclosing SearchResult.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    public String title;
    public List<SearchLikeUser.Item> userList;
    public List<WorkItem> dynamicList;

    public class WorkItem implements Serializable {
        public String content;
        public String title;
        public int grade;
        /**
         * is_collect and is_guan are doubles while cnt is a String, so a collect value of 1 prints
         * as is_collect=1.0.
         */
        public double is_collect;
        public String u_photo;
        public String addtime;
        public String photo;
        public double is_guan;
        public List<Img> imgs;
        public String uid;
        public String id;
        public String nickname;
        public String cnt;

        @Override
        public String toString() {
            // Labels the output Photo and prints every field except imgs; cnt, grade, is_collect
            // and is_guan appear unquoted.
            return "Photo{" +
                    "addtime='" + addtime + '\'' +
                    ", cnt=" + cnt +
                    ", content='" + content + '\'' +
                    ", grade=" + grade +
                    ", id='" + id + '\'' +
                    ", is_collect=" + is_collect +
                    ", is_guan=" + is_guan +
                    ", nickname='" + nickname + '\'' +
                    ", photo='" + photo + '\'' +
                    ", title='" + title + '\'' +
                    ", u_photo='" + u_photo + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }
}
