package com.alvanix.xiuyanzhi.view.xiuplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 秀图 tab of the main screen: the picture gallery, newest first, ten a page. */
public class XiuPlayFragTest extends ScreenTestBase {

    @Test
    public void galleryPagesAndRefreshes() throws Exception {
        String uid = loginNewUser("13900060011", "abc12345");
        byte[] picture = store.file(store.tags().get(0).photo);
        for (int i = 1; i <= 12; i++) {
            createPost(uid, "&title=" + String.format("画廊第%02d组", i) + "&tags=" + (1 + i % 3) + "&photo=1", picture);
        }
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioPicture);
        View gallery = tabView(main, XiuPlayFrag.class);
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        waitUntil("page 1", () -> titles(list).size() == 10);
        assertEquals(Arrays.asList("画廊第12组", "画廊第11组", "画廊第03组"), pick(titles(list), 0, 1, 9));
        View row = list.getChildAt(0);
        assertEquals(Arrays.asList("颜友0011", "1张", "0"), Arrays.asList(text(row, R.id.tvNickName),
                text(row, R.id.tvPhotoNum), text(row, R.id.tvCollectNum)));
        row.findViewById(R.id.ivPhoto).performClick(); // the picture opens its preview
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewAct2.class.getName(), preview.getComponent().getClassName());
        assertEquals("画廊第12组", store.post(preview.getStringExtra("id")).title);

        pullUp(gallery);
        waitUntil("page 2", () -> titles(list).size() == 20);
        assertEquals(Arrays.asList("画廊第12组", "画廊第02组", "画廊第01组"), pick(titles(list), 0, 10, 11));

        // Someone else publishes; a pull-down shows page 1 again with the new post first, and paging starts over.
        String other = register("13900060012", "abc12345");
        createPost(other, "&title=刷新出来的新作品&tags=2&photo=1", picture);
        pullDown(gallery);
        waitUntil("the new page 1", () -> titles(list).size() == 10 && titles(list).get(0).equals("刷新出来的新作品"));
        pullUp(gallery);
        waitUntil("page 2 again", () -> titles(list).size() == 20);
        assertEquals(Arrays.asList("画廊第03组", "画廊第02组"), pick(titles(list), 10, 11));
    }

    /** A collection counts on from the post's count, also past ten thousand (shown in 万), and stays once the row is drawn again. */
    @Test
    public void aCollectionCountsOnAndStays() {
        String uid = loginNewUser("13900060013", "abc12345");
        String id = createPost(uid, "&title=收藏上万的画廊作品&tags=2&photo=1", store.file(store.tags().get(0).photo));
        store.addCollections(id, 10000);
        String viewer = loginNewUser("13900060014", "abc12345");
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioPicture);
        RecyclerView list = tabView(main, XiuPlayFrag.class).findViewById(R.id.recyclerView);
        waitUntil("the post", () -> list.getChildCount() > 0 && titles(list).get(0).equals("收藏上万的画廊作品"));
        collectPastTenThousandAndBack(list, viewer, id);
        store.post(id).status = 0;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.tvContent));
        }
        return out;
    }

    private static List<String> pick(List<String> list, int... at) {
        List<String> out = new ArrayList<>();
        for (int i : at) {
            out.add(list.get(i));
        }
        return out;
    }

    /** The user scrolls the gallery to its end and pulls it up. */
    private static void pullUp(View gallery) {
        NestedScrollView scroll = (NestedScrollView) ((ViewGroup) gallery.findViewById(R.id.viewContainer)).getChildAt(0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle();
        pull(gallery.findViewById(R.id.baseRefreshLayout), false);
    }

    /** The user scrolls the gallery to its top and pulls it down. */
    public static void pullDown(View gallery) {
        ((ViewGroup) gallery.findViewById(R.id.viewContainer)).getChildAt(0).scrollTo(0, 0);
        idle();
        pull(gallery.findViewById(R.id.baseRefreshLayout), true);
    }
}
