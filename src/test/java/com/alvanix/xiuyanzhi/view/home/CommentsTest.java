/*
 * Checks a post's comments through the home feed. Comments and replies are seeded with direct
 * server calls as different users. The app then acts as the user who logged in last. The tests
 * read the detail list, the reply sheet, the all-replies screen and the preview's sheet as
 * flattened row text. They compare those rows, and the store's comment records, against the
 * comments and replies sent through the UI. Paging is checked at ten top-level comments per load,
 * and after each new comment the list goes back to its first page.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ExpandableListView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.home.activity.DynamicDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;
import com.alvanix.xiuyanzhi.view.home.activity.SecondCommentAct;

import org.junit.Test;

import java.util.List;

import server.Store;

/** Job 6: a post's detail with its comments; comment, reply, and all replies of one comment. */
public class CommentsTest extends HomeTestBase {

    /**
     * Empty `toId` and `cId` make a top-level comment, while a user and a thread id make a reply.
     * The new comment's id is taken as the last one in the store's list for the post.
     */
    private String comment(String uid, String post, String text, String toId, String cId) {
        call("dynamic_addComments&dynamicId=" + post + "&content=" + text + "&to_id=" + toId + "&c_id=" + cId + "&uid=" + uid);
        List<Store.Comment> all = store.commentsOn(post);
        return all.get(all.size() - 1).id;
    }

    private String nick(String uid) {
        return store.user(uid).nickname;
    }

    @Test
    public void detailCommentReplyAndAllReplies() {
        // Each `loginNewUser` leaves that user logged in, so `viewer`, logged in last, is who the
        // app comments as.
        String author = loginNewUser("13900050601", "secret12");
        String post = publish(author, "评论区的作品", "5", 1, "");
        String first = loginNewUser("13900050602", "secret12");
        String second = loginNewUser("13900050603", "secret12");
        String thread = comment(first, post, "第一条评论", "", "");
        comment(second, post, "回复一", first, thread);
        comment(author, post, "回复二", first, thread);
        comment(second, post, "回复三", first, thread);
        String other = comment(second, post, "第二条评论", "", "");
        String viewer = loginNewUser("13900050604", "secret12");

        RecyclerView feed = showTab(openHome(), "推荐");
        // Five comments in all: the thread, its three replies, and the second top-level comment.
        assertEquals("5", text(feed, 0, R.id.tvCommentNum));
        tap(feed, 0, R.id.llCommentNum);
        DynamicDetailAct detail = next(DynamicDetailAct.class);
        ExpandableListView list = detail.findViewById(R.id.detail_page_lv_comment);
        waitUntil("the comments", () -> list.getExpandableListAdapter() != null);
        // Row 0 is the post itself. Then come the top-level comments, newest first. Under the
        // thread only two replies are shown, followed by a count row for all three.
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).contains("#评论区的作品"));
        assertTrue(rows.get(1), rows.get(1).contains(nick(second)) && rows.get(1).contains("第二条评论"));
        assertTrue(rows.get(2), rows.get(2).contains(nick(first)) && rows.get(2).contains("第一条评论"));
        assertEquals(nick(second) + " ： 回复一", rows.get(3));
        assertEquals(nick(author) + " ： 回复二", rows.get(4));
        assertEquals("共3条回复 >", rows.get(5));

        type(detail, R.id.etComment, "我也来评论");
        assertFalse(detail.findViewById(R.id.llFun).isShown());
        click(detail, R.id.btnSend);
        assertEquals("", text(detail, R.id.etComment));
        waitUntil("the new comment", () -> rows(list).get(1).contains("我也来评论"));
        // The viewer's comment is the sixth in the store. Its `cId` of "0" marks it as top-level.
        Store.Comment mine = store.commentsOn(post).get(5);
        assertEquals(viewer, mine.fromId);
        assertEquals("0", mine.cId);

        // Child -1 taps the group row itself, so the reply is aimed at that comment's author.
        Dialog sheet = tapComment(list, 1, -1);
        assertEquals("回复 " + nick(second), hint(sheet));
        send(sheet, "回复第二条");
        assertFalse(sheet.isShowing());
        // The reply appears directly under the second comment, at row 3.
        waitUntil("the reply", () -> rows(list).get(3).equals(nick(viewer) + " ： 回复第二条"));
        assertEquals(nick(viewer) + " ： 回复第二条", texts(listRow(list, 3), ' ').trim()); // as the list draws it
        Store.Comment reply = store.commentsOn(post).get(6);
        assertEquals(other, reply.cId);
        assertEquals(second, reply.toId);

        // The rows are now: 0 post, 1 new comment, 2 second comment, 3 its reply, 4 first comment,
        // 5 and 6 its replies, 7 the 共3条回复 row.
        tap(listRow(list, 7).findViewById(R.id.tvReplyNum));
        SecondCommentAct all = next(SecondCommentAct.class);
        ExpandableListView replies = all.findViewById(R.id.detail_page_lv_comment);
        waitUntil("the replies", () -> replies.getExpandableListAdapter() != null);
        rows = rows(replies);
        // The thread's head and its three replies. Here each reply shows both its author and the
        // user it answers.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("第一条评论"));
        assertEquals(nick(second) + " 回复 " + nick(first) + " ： 回复一", rows.get(1));
        assertEquals(nick(second) + " 回复 " + nick(first) + " ： 回复三", rows.get(3));
        sheet = tapComment(replies, 0, -1);
        assertEquals("回复 " + nick(first), hint(sheet));
        // Keeps the current adapter, so the wait below ends only once the list has been rebuilt
        // with new data.
        Object shown = replies.getExpandableListAdapter();
        send(sheet, "楼主说得好");
        waitUntil("the reply in the thread", () -> replies.getExpandableListAdapter() != shown);
        assertEquals(nick(viewer) + " 回复 " + nick(first) + " ： 楼主说得好", rows(replies).get(4));
    }

    /** A comment's author answers a reply under their own comment: it goes to the reply's author. */
    @Test
    public void answeringAReplyUnderOnesOwnComment() {
        String author = loginNewUser("13900050611", "secret12");
        String post = publish(author, "回复的回复", "5", 1, "");
        String replier = loginNewUser("13900050612", "secret12");
        String commenter = loginNewUser("13900050613", "secret12");
        String thread = comment(commenter, post, "我的评论", "", "");
        comment(replier, post, "你的评论不错", commenter, thread);

        tap(showTab(openHome(), "推荐"), 0, R.id.llCommentNum);
        DynamicDetailAct detail = next(DynamicDetailAct.class);
        ExpandableListView list = detail.findViewById(R.id.detail_page_lv_comment);
        waitUntil("the comments", () -> list.getExpandableListAdapter() != null);
        // The commenter, logged in last, taps their own comment and is refused with a toast.
        send(tapComment(list, 0, -1), "自言自语");
        waitForToast("自己不能回复自己");

        // Child 0 is the reply under the comment, so the answer goes to its author within the same
        // thread.
        Dialog sheet = tapComment(list, 0, 0);
        assertEquals("回复 " + nick(replier), hint(sheet));
        send(sheet, "谢谢夸奖");
        // Three comments in the store: the comment, the reply and this answer.
        waitUntil("the answer", () -> store.commentsOn(post).size() == 3);
        Store.Comment answer = store.commentsOn(post).get(2);
        assertEquals(thread, answer.cId);
        assertEquals(replier, answer.toId);
        waitUntil("the answer shown", () -> rows(list).contains(nick(commenter) + " ： 谢谢夸奖"));
    }

    /** After a load-more, a new comment reloads the first page instead of adding it again; so does reopening the preview's sheet. */
    @Test
    public void commentPagesAfterLoadMore() {
        String author = loginNewUser("13900050621", "secret12");
        String post = publish(author, "很多评论的作品", "5", 1, "");
        String fan = loginNewUser("13900050622", "secret12");
        // 21 comments, so pages of ten come out as 10, 20 and then the rest.
        for (int i = 1; i <= 21; i++) {
            comment(fan, post, "评论" + i, "", "");
        }
        loginNewUser("13900050623", "secret12");
        RecyclerView feed = showTab(openHome(), "推荐");

        tap(feed, 0, R.id.llCommentNum);
        DynamicDetailAct detail = next(DynamicDetailAct.class);
        ExpandableListView list = detail.findViewById(R.id.detail_page_lv_comment);
        waitUntil("page 1", () -> list.getExpandableListAdapter() != null);
        pullUp(list);
        waitUntil("page 2", () -> list.getExpandableListAdapter().getGroupCount() == 20);
        type(detail, R.id.etComment, "新评论");
        click(detail, R.id.btnSend);
        waitUntil("page 1 again", () -> rows(list).get(1).contains("新评论"));
        // Back to one page of ten, headed by the new comment, rather than 21 rows with a
        // duplicate.
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());

        // Tapping the first picture of the feed's first post opens the preview.
        tap(((ViewGroup) row(feed, 0).findViewById(R.id.ninePhotos)).getChildAt(0));
        ImagePreviewAct2 preview = next(ImagePreviewAct2.class);
        ExpandableListView sheet = preview.findViewById(R.id.detail_page_lv_comment);
        waitUntil("the comments", () -> sheet.getExpandableListAdapter() != null);
        waitUntil("the post", () -> "1/1".equals(text(preview, R.id.tv_pager))); // its detail sets the count
        click(preview, R.id.llComment);
        // 22 is the 21 seeded comments plus the one just sent.
        assertEquals("全部评论(22)", text(preview, R.id.tvCommentAllNum));
        pullUp(sheet);
        waitUntil("page 2", () -> sheet.getExpandableListAdapter().getGroupCount() == 20);
        // After closing and reopening the sheet, one pull-up reaches 22 groups. That shows the
        // loaded pages were kept without duplicates.
        click(preview, R.id.llCancel);
        click(preview, R.id.llComment);
        pullUp(sheet);
        waitUntil("page 3", () -> sheet.getExpandableListAdapter().getGroupCount() == 22);
        // The last row is the oldest comment. The trailing space keeps 评论10 to 评论19 from matching.
        assertTrue(rows(sheet).get(21).contains("评论1 "));
        type(preview, R.id.etComment, "预览里的评论");
        click(preview, R.id.btnSend);
        waitUntil("page 1 again", () -> rows(sheet).get(0).contains("预览里的评论"));
        // As in the detail, the new comment brings the sheet back to its first page of ten.
        assertEquals(10, sheet.getExpandableListAdapter().getGroupCount());
    }
}
