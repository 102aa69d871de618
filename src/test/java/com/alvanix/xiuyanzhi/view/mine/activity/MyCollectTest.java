/*
 * Checks the Mine tab's collection list. One user publishes two works and another collects both;
 * the grid must list them newest first and open the tapped work in the picture preview.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;

import org.junit.Test;

/** My collected pictures (MyCollectAct, "我的喜欢"), from the Mine tab. */
public class MyCollectTest extends MineTestBase {

    @Test
    public void collectedWorksShowNewestFirstAndOpenTheirPictures() {
        String b = loginNewUser("13900090032", "abc12345");
        // older is published and collected first, so it ends up in the second cell.
        String older = publish(b, "海边");
        String newer = publish(b, "山间");
        String me = loginNewUser("13900090031", "abc12345");
        call("collect_saveOrDelete&uid=" + me + "&id=" + older);
        call("collect_saveOrDelete&uid=" + me + "&id=" + newer);

        MainPagerAct main = mineTab();
        click(main, R.id.myLike);
        MyCollectAct collected = next(MyCollectAct.class);
        View grid = collected.getWindow().getDecorView();
        waitUntil("my collections", () -> rows(grid) == 2);
        // The title is the published text followed by 的故事, and the count shows the work's single
        // picture.
        assertEquals("山间的故事", text(row(grid, 0), R.id.tvTitle));
        assertEquals("1", text(row(grid, 0), R.id.tvPhotoNum));
        assertEquals("海边的故事", text(row(grid, 1), R.id.tvTitle));

        // Tapping the older work's picture passes both its id and its author b's uid to the
        // preview.
        click(row(grid, 1), R.id.ivPhoto);
        Intent preview = started(ImagePreviewAct2.class);
        assertEquals(older, preview.getStringExtra("id"));
        assertEquals(b, preview.getStringExtra("uid"));
    }
}
