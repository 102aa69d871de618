/*
 * Drives the message centre against the test server: users are created and act on a work through
 * raw API calls, then each screen opened from the centre is checked row by row. The user named me
 * is created last, and every screen is opened after that login. The second test passes
 * screen-opening actions to leaveBeforeTheReply, together with the request names the server
 * refuses. The third test relies on the comment list's 15-row page to exercise an empty last page
 * and a refresh that restarts paging.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The message centre (MessageAct from the Mine tab): official notices, comments and likes received. */
public class MessageCentreTest extends MineTestBase {

    @Test
    public void noticesCommentsAndLikesOnMyWorksAreListed() {
        // b and c are the other users whose comments and likes should reach me; their uids go
        // straight into the API calls.
        String b = loginNewUser("13900090002", "abc12345");
        String c = loginNewUser("13900090003", "abc12345");
        String me = loginNewUser("13900090001", "abc12345");
        String work = publish(me, "晨光");
        call("dynamic_addComments&uid=" + b + "&dynamicId=" + work + "&content=光线真好");
        call("dynamic_addComments&uid=" + c + "&dynamicId=" + work + "&content=想约拍");
        // A comment on one's own work: the comment list below holds only 2 rows, so this one must
        // not be listed.
        call("dynamic_addComments&uid=" + me + "&dynamicId=" + work + "&content=自己的不算");
        // c collects before b, yet the like list shows b (颜友0002) in row 0, so likes are listed
        // newest first, as comments are (c's later comment is row 0).
        call("collect_saveOrDelete&uid=" + c + "&id=" + work);
        call("collect_saveOrDelete&uid=" + b + "&id=" + work);
        // two notices of my own: the verification request was sent, then refused
        upload("user_uploadData&uid=" + me + "&username=林&card=110&content=简介&type=3", png(Color.GRAY),
                "card_1", "card_2", "img_1");
        // Status 0 with a reason refuses the request. With the submission notice and the welcome
        // notice, that makes the 3 notices counted below.
        store.reviewVerification(me, 0, "照片不清晰");

        MainPagerAct main = mineTab();
        click(main, R.id.btnMessage);
        MessageAct centre = next(MessageAct.class);
        waitUntil("the notice summary", () -> text(centre, R.id.tvInfo).length() > 0);
        // The summary shows the newest notice, and the badge shows the count of 3.
        assertEquals("您的认证资料未通过审核：照片不清晰", text(centre, R.id.tvInfo));
        assertEquals("3", text(centre, R.id.tvMesNum));

        click(centre, R.id.rlGuan);
        // The badge hides as soon as the notices row is tapped, before the list screen is checked.
        assertFalse(centre.findViewById(R.id.tvMesNum).isShown());
        OfficialMesListAct notices = next(OfficialMesListAct.class);
        View list = notices.getWindow().getDecorView();
        // Newest first: the refusal, then the submission, then the welcome notice in row 2.
        waitUntil("the notices", () -> rows(list) == 3);
        assertEquals("您的认证资料未通过审核：照片不清晰", text(row(list, 0), R.id.tvInfo));
        assertEquals("您的认证资料已提交，请等待审核", text(row(list, 1), R.id.tvInfo));
        assertTrue(text(row(list, 2), R.id.tvInfo).startsWith("欢迎来到秀颜值"));
        // The welcome notice is the first one in the store, and its addtime is shown unchanged.
        assertEquals(store.notices().get(0).addtime, text(row(list, 2), R.id.tvAddTime));

        click(centre, R.id.llComment);
        CommentListAct comments = next(CommentListAct.class);
        View commentList = comments.getWindow().getDecorView();
        // 2 rows, not 3: b's and c's comments, without me's own.
        waitUntil("the comments", () -> rows(commentList) == 2);
        assertEquals("颜友0003", text(row(commentList, 0), R.id.tvNickName));
        assertEquals("想约拍", text(row(commentList, 0), R.id.tvInfo));
        assertEquals("颜友0002", text(row(commentList, 1), R.id.tvNickName));
        // Row 1 is b's comment, the first stored on the work. Its time is prefixed with 评论了你的作品
        // and two spaces.
        assertEquals("评论了你的作品  " + store.commentsOn(work).get(0).addtime, text(row(commentList, 1), R.id.tvAddTime));
        click(row(commentList, 1), R.id.rlComment);
        // Tapping a comment row opens the picture preview with the commented work's id.
        assertEquals(work, started(ImagePreviewAct2.class).getStringExtra("id"));

        click(centre, R.id.llLike);
        ZanListAct likes = next(ZanListAct.class);
        View likeList = likes.getWindow().getDecorView();
        waitUntil("the likes", () -> rows(likeList) == 2);
        assertEquals("颜友0002", text(row(likeList, 0), R.id.tvNickName));
        assertEquals("颜友0003", text(row(likeList, 1), R.id.tvNickName));
        // Row 1 is c's like. The row body and the avatar lead to different screens.
        click(row(likeList, 1), R.id.rlZan);
        Intent preview = started(ImagePreviewAct2.class);
        assertEquals(work, preview.getStringExtra("id"));
        click(row(likeList, 1), R.id.ivAvatar);
        // The avatar opens the liker's profile, with c's uid in the m_uid extra.
        assertEquals(c, started(CommUserDetailAct.class).getStringExtra("m_uid"));
    }

    /** The centre and its lists, refused after the user left them: the app goes on. */
    @Test
    public void listsRefusedAfterTheUserLeft() {
        loginNewUser("13900090061", "abc12345");
        MainPagerAct main = mineTab();
        // Opening the centre sends two requests at once, user_myMessage and chat_getList, so both
        // are refused after the screen is gone.
        leaveBeforeTheReply(() -> {
            click(main, R.id.btnMessage);
            return nextKept(MessageAct.class);
        }, "user_myMessage", "chat_getList");

        // After that, the centre opens normally and stays the parent from which the next two lists
        // are opened and left.
        click(main, R.id.btnMessage);
        MessageAct centre = next(MessageAct.class);
        leaveBeforeTheReply(() -> {
            click(centre, R.id.rlGuan);
            return nextKept(OfficialMesListAct.class);
        }, "user_myMessageList");
        leaveBeforeTheReply(() -> {
            click(centre, R.id.llComment);
            return nextKept(CommentListAct.class);
        }, "user_messageComment");
    }

    /** Lists come 15 a page: an empty last page keeps the rows, and a refresh starts the paging again. */
    @Test
    public void anEmptyLastPageKeepsTheListAndPagingRestartsAfterARefresh() {
        String b = loginNewUser("13900090012", "abc12345");
        String me = loginNewUser("13900090011", "abc12345");
        String work = publish(me, "夜景");
        // Exactly 15 comments fill page 1, so a load-more is still allowed.
        for (int i = 1; i <= 15; i++) {
            call("dynamic_addComments&uid=" + b + "&dynamicId=" + work + "&content=第" + i + "条");
        }
        MainPagerAct main = mineTab();
        click(main, R.id.btnMessage);
        click(next(MessageAct.class), R.id.llComment);
        CommentListAct comments = next(CommentListAct.class);
        View screen = comments.getWindow().getDecorView();
        View refresh = comments.findViewById(R.id.refreshLayout);
        waitUntil("page 1", () -> rows(screen) == 15);
        // pull with false asks for the next page; here page 2 is empty.
        pull(refresh, false);
        pause(1000); // the empty page 2 comes
        // An empty page 2 must not show the empty view or clear the list: the 15 rows stay, with
        // the oldest comment, 第1条, last in row 14.
        assertFalse(comments.findViewById(R.id.emptyView).isShown());
        assertEquals(15, rows(screen));
        assertEquals("第1条", text(row(screen, 14), R.id.tvInfo));

        call("dynamic_addComments&uid=" + b + "&dynamicId=" + work + "&content=第16条");
        // A refresh reloads page 1, now 第16条 down to 第2条, and restarts the page counter. The next
        // load-more therefore asks for page 2 again, which now holds 第1条, giving 16 rows.
        pull(refresh, true);
        waitUntil("page 1 again", () -> "第16条".equals(text(row(screen, 0), R.id.tvInfo)));
        pull(refresh, false);
        waitUntil("page 2", () -> rows(screen) == 16);
        assertEquals("第1条", text(row(screen, 15), R.id.tvInfo));
    }
}
