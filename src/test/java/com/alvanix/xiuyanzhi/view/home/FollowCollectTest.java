/*
 * Drives the home feed, the post detail and the picture preview as several new users, tapping
 * follow and collect controls and checking each change twice. First, the row or screen flips its
 * control and count at once. Later, the server's store records the change, which waitUntil polls
 * for. Authors publish first and the viewer logs in last, so the store checks use the viewer's id.
 * Follow state belongs to an author and is drawn on all that author's rows, while collect state
 * belongs to one post.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.home.activity.DynamicDetailAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;

import org.junit.Test;

/** Jobs 4 and 5: follow and unfollow a post's author, collect and uncollect a post. */
public class FollowCollectTest extends HomeTestBase {

    @Test
    public void followAndUnfollowAuthorsFromTheFeedAndTheDetail() {
        String first = loginNewUser("13900050401", "secret12");
        publish(first, "第一位作者的作品", "5", 1, "");
        String second = loginNewUser("13900050402", "secret12");
        publish(second, "第二位作者的作品", "5", 1, "");
        String viewer = loginNewUser("13900050403", "secret12");
        RecyclerView feed = showTab(openHome(), "推荐");
        // Newest posts come first, so the first author's post sits at row 1 and the second
        // author's at row 0.
        assertEquals("#第一位作者的作品", text(feed, 1, R.id.tvTitle));

        tap(feed, 1, R.id.tvSubscribe);
        // The row swaps the follow button for the followed one right at the tap; the store is
        // checked only afterwards.
        assertTrue(row(feed, 1).findViewById(R.id.tvSubscribed).isShown());
        waitUntil("the follow", () -> store.isFollowing(viewer, first));
        // Only the tapped row's author is followed, not the other post's author.
        assertFalse(store.isFollowing(viewer, second));
        tap(feed, 1, R.id.tvSubscribed);
        assertTrue(row(feed, 1).findViewById(R.id.tvSubscribe).isShown());
        waitUntil("the unfollow", () -> !store.isFollowing(viewer, first));

        tap(feed, 0, R.id.llViewDynamic);
        DynamicDetailAct detail = next(DynamicDetailAct.class);
        // The detail fills in after a load; waiting for the title text makes sure the post is
        // known before follow is tapped.
        waitUntil("the detail", () -> screenText(detail).contains("第二位作者"));
        click(detail, R.id.tvSubscribe);
        assertTrue(detail.findViewById(R.id.tvSubscribed).isShown());
        waitUntil("the follow from the detail", () -> store.isFollowing(viewer, second));
    }

    @Test
    public void collectAndUncollectChangeTheCount() {
        String author = loginNewUser("13900050411", "secret12");
        String older = publish(author, "被收藏过的作品", "5", 1, "");
        String newer = publish(author, "还没人收藏的作品", "5", 1, "");
        String other = loginNewUser("13900050412", "secret12");
        // A second user's collection, made straight through the server, gives the older post a
        // count of 1 before the viewer arrives.
        call("collect_saveOrDelete&uid=" + other + "&id=" + older + "&mid=14");
        String viewer = loginNewUser("13900050413", "secret12");
        RecyclerView feed = showTab(openHome(), "推荐");
        assertEquals("1", text(feed, 1, R.id.tvCollectNum));

        tap(feed, 1, R.id.llCollect);
        // The count rises from 1 to 2 at the tap, ahead of the store.
        assertEquals("2", text(feed, 1, R.id.tvCollectNum));
        assertTrue(row(feed, 1).findViewById(R.id.ivCollected).isShown());
        waitUntil("the collection", () -> store.isCollected(viewer, older));
        // The other row's count stays 0, since a collection touches only its own post.
        assertEquals("0", text(feed, 0, R.id.tvCollectNum));
        tap(feed, 1, R.id.llCollect);
        assertEquals("1", text(feed, 1, R.id.tvCollectNum));
        waitUntil("the collection undone", () -> !store.isCollected(viewer, older));
        // Undoing the viewer's collection leaves the other user's collection in place.
        assertTrue(store.isCollected(other, older));

        tap(feed, 0, R.id.llViewDynamic);
        DynamicDetailAct detail = next(DynamicDetailAct.class);
        click(detail, R.id.rlCollect);
        assertTrue(detail.findViewById(R.id.ivCollected).isShown());
        waitUntil("the collection from the detail", () -> store.isCollected(viewer, newer));

        // A popular post, its count shown in units of 10000, in the picture preview.
        store.addCollections(older, 10498);
        // The preview is opened directly, with the post id as its only extra, not from a feed row.
        ImagePreviewAct2 preview = open(ImagePreviewAct2.class, new Intent(app, ImagePreviewAct2.class).putExtra("id", older));
        // With 10498 added, the viewer's one extra collection moves the shown value from 1w to
        // 1.1w, and undoing it moves it back to 1w.
        waitUntil("the post", () -> "1w".equals(text(preview, R.id.tvCollectNum)));
        click(preview, R.id.llCollect);
        assertEquals("1.1w", text(preview, R.id.tvCollectNum));
        waitUntil("the collection", () -> store.isCollected(viewer, older));
        click(preview, R.id.llCollect);
        assertEquals("1w", text(preview, R.id.tvCollectNum));
        waitUntil("the collection undone", () -> !store.isCollected(viewer, older));
    }

    /**
     * A follow shows on every post of that author and a collection on its post, also once the rows are drawn
     * again; a count past ten thousand (shown in 万) counts on.
     */
    @Test
    public void followAndCollectStayWhenTheRowsAreDrawnAgain() {
        String author = loginNewUser("13900050431", "secret12");
        publish(author, "同一作者的较早作品", "5", 1, "");
        String popular = publish(author, "收藏上万的作品", "5", 1, "");
        store.addCollections(popular, 10000);
        String viewer = loginNewUser("13900050432", "secret12");
        RecyclerView feed = showTab(openHome(), "推荐");
        // Exactly 10000 still shows as a plain number; one more collection (10001) switches to the
        // 万 form, 1w.
        assertEquals("10000", text(feed, 0, R.id.tvCollectNum));

        tap(feed, 0, R.id.llCollect);
        assertEquals("1w", text(feed, 0, R.id.tvCollectNum));
        // The follow is made on row 1, the author's older post, yet both rows must show it after
        // the redraw.
        tap(feed, 1, R.id.tvSubscribe);
        waitUntil("the collection and the follow", () -> store.isCollected(viewer, popular) && store.isFollowing(viewer, author));
        // Rebinding every row checks that the states come from the list's data, not from views
        // left as the taps set them.
        feed.getAdapter().notifyDataSetChanged();
        assertEquals("1w", text(feed, 0, R.id.tvCollectNum));
        assertTrue(row(feed, 0).findViewById(R.id.ivCollected).isShown());
        assertTrue(row(feed, 0).findViewById(R.id.tvSubscribed).isShown());
        assertTrue(row(feed, 1).findViewById(R.id.tvSubscribed).isShown());

        tap(feed, 0, R.id.llCollect);
        // Back at 10000, the plain form returns.
        assertEquals("10000", text(feed, 0, R.id.tvCollectNum));
        // Unfollowing from row 0 must also reset row 1, which belongs to the same author.
        tap(feed, 0, R.id.tvSubscribed);
        waitUntil("both undone", () -> !store.isCollected(viewer, popular) && !store.isFollowing(viewer, author));
        assertTrue(row(feed, 1).findViewById(R.id.tvSubscribe).isShown());
    }

    /** A guest is asked to log in; no one follows themself; the preview's follow works at the first tap. */
    @Test
    public void followChecksAndThePreviewsFollow() {
        String author = loginNewUser("13900050421", "secret12");
        publish(author, "预览里关注作者", "5", 1, "");
        // Clearing the stored session leaves the app as a guest, so both follow and collect answer
        // with the log-in message.
        com.mibelio.basic_commonbiz.common.shared.SharedManager.clear();
        RecyclerView feed = showTab(openHome(), "推荐");
        tap(feed, 0, R.id.tvSubscribe);
        waitForToast("请先登录");
        tap(feed, 0, R.id.llCollect);
        waitForToast("请先登录");

        // Logged in as the author, the top row is the author's own post, so following from it is
        // refused.
        login("13900050421", "secret12");
        feed = showTab(openHome(), "推荐");
        tap(feed, 0, R.id.tvSubscribe);
        waitForToast("自己不能关注自己哦");

        String viewer = loginNewUser("13900050422", "secret12");
        feed = showTab(openHome(), "推荐");
        // Tapping the first picture in the row's grid is the route into the preview here.
        tap(((ViewGroup) row(feed, 0).findViewById(R.id.ninePhotos)).getChildAt(0));
        ImagePreviewAct2 preview = next(ImagePreviewAct2.class);
        // 1/1 means the single picture has loaded, so the post is known before follow is tapped.
        waitUntil("the post", () -> "1/1".equals(text(preview, R.id.tv_pager)));
        click(preview, R.id.tvSubscribe);
        waitUntil("the follow", () -> store.isFollowing(viewer, author));
        click(preview, R.id.tvSubscribed);
        waitUntil("the unfollow", () -> !store.isFollowing(viewer, author));
        // After the unfollow, the follow button is visible again.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tvSubscribe).getVisibility());
    }
}
