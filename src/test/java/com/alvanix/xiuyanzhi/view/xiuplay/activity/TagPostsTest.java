/*
 * Checks the tag navigation of the gallery tab against the seeded tags and posts: the pager of tag
 * tiles, the 更多 list of every tag, and the post list of one tag. The h2000dp qualifier gives a
 * tall screen for the lookups by text. The second test seeds a post with ten thousand collections.
 * It checks the count after a collect, after the row is drawn again, and for a guest, who is asked
 * to log in.
 */
package com.alvanix.xiuyanzhi.view.xiuplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.xiuplay.fragment.XiuPlayFrag;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The tags of the 秀图 tab: its tag pages, all tags (更多), and the posts of one tag. */
@Config(qualifiers = "h2000dp")
public class TagPostsTest extends ScreenTestBase {

    @Test
    public void tagsLeadToTheirPosts() {
        loginNewUser("13900060021", "abc12345");
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioPicture);
        View gallery = tabView(main, XiuPlayFrag.class);
        ViewPager pages = gallery.findViewById(R.id.vp);
        waitUntil("the tag pages", () -> pages.getAdapter() != null && find(gallery, R.id.tvTitle, "校园") != null);
        assertEquals(2, pages.getAdapter().getCount()); // 8 tags: 6 on the first page, 2 on the second
        assertEquals("Campus", ((TextView) ((ViewGroup) find(gallery, R.id.tvTitle, "校园").getParent())
                .findViewById(R.id.tvEnText)).getText().toString());
        pages.setCurrentItem(1);
        idle();
        // The second page holds the remaining tags.
        assertTrue(find(pages, R.id.tvTitle, "旅拍").isShown());

        // A tag of the pager: its posts only.
        pages.setCurrentItem(0);
        idle();
        tap(find(gallery, R.id.tvTitle, "校园"));
        XiuPlayListAct campus = next(XiuPlayListAct.class);
        waitUntil("the posts of 校园", () -> screenText(campus).contains("校园里的樱花终于开了呀"));
        // A post of another tag must not appear in this list.
        assertFalse(screenText(campus).contains("旅途中遇见的山与湖泊"));

        // 更多: every tag; a tile opens its posts.
        tap(gallery.findViewById(R.id.tvMore));
        TagListAct all = next(TagListAct.class);
        waitUntil("all tags", () -> find(all.findViewById(R.id.recTag), R.id.tvTitle, "旅拍") != null);
        String shown = screenText(all);
        // The tags follow the 标签 title in this exact order.
        assertTrue(shown, shown.startsWith("标签\n人像\n风景\n街拍\n古风\n日系\n校园\n婚纱\n旅拍\n"));
        tap(((ViewGroup) find(all.findViewById(R.id.recTag), R.id.tvTitle, "旅拍").getParent()).findViewById(R.id.ivPhoto));
        XiuPlayListAct travel = next(XiuPlayListAct.class);
        waitUntil("the posts of 旅拍", () -> screenText(travel).contains("旅途中遇见的山与湖泊"));
        shown = screenText(travel);
        assertTrue(shown, shown.startsWith("秀图\n") && shown.contains("海边婚纱旅拍作品分享") && !shown.contains("校园"));
        View row = (View) find(travel.findViewById(R.id.recyclerView), R.id.tvContent, "海边婚纱旅拍作品分享").getParent();
        // Climbs from the text to the row that is a direct child of the list, so the lookups below
        // stay inside one post.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(find(row, R.id.tvNickName, "阿杰摄影") != null && find(row, R.id.tvPhotoNum, "4张") != null);
    }

    /** A collection in a tag's posts counts on from the post's count, also past ten thousand (shown in 万), and stays once the row is drawn again. */
    @Test
    public void aCollectionInATagsPostsCountsOnAndStays() {
        String uid = loginNewUser("13900060022", "abc12345");
        String id = createPost(uid, "&title=收藏上万的婚纱作品&tags=7&photo=1", store.file(store.tags().get(0).photo));
        // Ten thousand collections bring the count to the point where it is shown in 万.
        store.addCollections(id, 10000);
        String viewer = loginNewUser("13900060023", "abc12345");
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioPicture);
        View gallery = tabView(main, XiuPlayFrag.class);
        ViewPager pages = gallery.findViewById(R.id.vp);
        waitUntil("the tag pages", () -> pages.getAdapter() != null && find(gallery, R.id.tvTitle, "婚纱") != null);
        // 婚纱 is on the second tag page.
        pages.setCurrentItem(1);
        idle();
        tap(find(gallery, R.id.tvTitle, "婚纱"));
        XiuPlayListAct wedding = next(XiuPlayListAct.class);
        RecyclerView list = wedding.findViewById(R.id.recyclerView);
        waitUntil("the post", () -> list.getChildCount() > 0 && text(row(list, 0), R.id.tvContent).equals("收藏上万的婚纱作品"));
        collectPastTenThousandAndBack(list, viewer, id);

        SharedManager.clear(); // a guest is asked to log in, and the row stays as it was
        click(row(list, 0), R.id.llCollect);
        waitForToast("请先登录");
        // The guest's tap changes nothing: the count stays at 10000 and the collect icon stays
        // shown.
        assertEquals("10000", text(row(list, 0), R.id.tvCollectNum));
        assertTrue(row(list, 0).findViewById(R.id.ivCollect).isShown());
        store.post(id).status = 0;
    }

    /** The first TextView of that id with that text inside the view, or null. */
    private static View find(View view, int id, String text) {
        // Id, type and exact text must all match, so a view with the same text but another id is
        // never returned.
        return find(view, v -> v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }
}
