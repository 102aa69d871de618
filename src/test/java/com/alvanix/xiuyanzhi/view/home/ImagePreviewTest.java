/*
 * Opens a two-picture post's preview from its feed row and walks through it. The walk covers the
 * counters, a swipe to the next picture, a collection, a comment sent from the comment panel, and
 * a download that first needs the storage permission. A second case opens a hidden post by id and
 * checks that its buttons start nothing and record nothing. shows tells which picture is on screen
 * by the colour of one pixel, since each test picture is a single colour.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.home.activity.ImagePreviewAct2;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import server.Store;

/** Job 9: a post's pictures full screen with its counters and comments; download the picture shown. */
public class ImagePreviewTest extends HomeTestBase {

    private static boolean shows(ViewPager pager, int colour) {
        // The child at the current item is taken as the page shown; before it is attached the
        // child is null and shows returns false.
        ImageView page = (ImageView) pager.getChildAt(pager.getCurrentItem());
        Drawable d = page == null ? null : page.getDrawable();
        // Each picture is one flat colour, so pixel (1,1) identifies it; a drawable that is not
        // yet a BitmapDrawable reads as false.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == colour;
    }

    @Test
    public void previewCommentAndDownloadThePictureShown() throws Exception {
        String author = loginNewUser("13900050901", "secret12");
        String post = publish(author, "两张图的作品", "5", 1, "", Color.RED, Color.BLUE);
        String fan = loginNewUser("13900050902", "secret12");
        call("dynamic_addComments&dynamicId=" + post + "&content=第一条&uid=" + fan);
        String viewer = loginNewUser("13900050903", "secret12");

        // The second picture is tapped, yet the preview opens at 1/2 on the red first picture.
        tap(((ViewGroup) row(showTab(openHome(), "推荐"), 0).findViewById(R.id.ninePhotos)).getChildAt(1));
        ImagePreviewAct2 preview = next(ImagePreviewAct2.class);
        ViewPager pager = preview.findViewById(R.id.viewPager);
        waitUntil("the post", () -> "1/2".equals(text(preview, R.id.tv_pager)));
        assertEquals(store.user(author).nickname, text(preview, R.id.tvNickName));
        assertEquals("1", text(preview, R.id.tvCommentNum));
        assertEquals("0", text(preview, R.id.tvDownloadNum));
        // Opening the preview counts one view on the server.
        waitUntil("the view counted", () -> post(post).viewNum == 1);
        waitUntil("the first picture", () -> shows(pager, Color.RED));

        // Dragging 250 pixels leftwards from the centre moves to the next picture.
        drag(pager, pager.getWidth() / 2f, pager.getHeight() / 2f, -250, 0);
        settle(pager);
        assertEquals("2/2", text(preview, R.id.tv_pager));
        waitUntil("the second picture", () -> shows(pager, Color.BLUE));

        click(preview, R.id.llCollect);
        assertEquals("1", text(preview, R.id.tvCollectNum));
        waitUntil("the collection", () -> store.isCollected(viewer, post));

        click(preview, R.id.llComment);
        ExpandableListView comments = preview.findViewById(R.id.detail_page_lv_comment);
        assertEquals("全部评论(1)", text(preview, R.id.tvCommentAllNum));
        assertTrue(rows(comments).get(0).contains("第一条"));
        type(preview, R.id.etComment, "好看");
        click(preview, R.id.btnSend);
        // The new comment is listed first, while the store keeps it after the earlier one, at
        // index 1.
        waitUntil("the comment", () -> rows(comments).size() == 2 && rows(comments).get(0).contains("好看"));
        assertEquals(viewer, store.commentsOn(post).get(1).fromId);
        // Back closes the comment panel rather than the screen.
        preview.onBackPressed();
        idle();
        assertTrue(!preview.findViewById(R.id.viewCommit).isShown() && !preview.isFinishing());

        // Storage not granted yet: the download asks for it; granted, a second tap downloads.
        click(preview, R.id.llDownload);
        waitUntil("the permission request", () -> shadowOf(preview).getLastRequestedPermission() != null);
        // The permission is granted on the application, so the second tap finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(preview, R.id.llDownload);
        waitForToast("下载完成");
        Store.Img second = post(post).imgs.get(1);
        // The file lands in a 秀颜值 folder on external storage, named after the last path segment of
        // the picture's address.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "秀颜值"),
                second.img.substring(second.img.lastIndexOf('/') + 1));
        assertArrayEquals(store.file(second.img), Files.readAllBytes(file.toPath()));
        assertEquals(2, post(post).downNum); // each tap asked the server for the picture's address
    }

    /** A post gone since its row was loaded: the server's message; what needs the post does nothing. */
    @Test
    public void aPostThatIsGoneLeavesItsButtonsIdle() {
        String author = loginNewUser("13900050911", "secret12");
        String post = publish(author, "已删除的作品", "5", 1, "");
        // Setting status 0 makes the post gone before the preview asks for it.
        post(post).status = 0;
        loginNewUser("13900050912", "secret12");
        ImagePreviewAct2 preview = open(ImagePreviewAct2.class, new Intent(app, ImagePreviewAct2.class).putExtra("id", post));
        waitForToast("作品不存在");
        // Each control that needs the post is tapped; none may open a screen, close the preview or
        // create a collection.
        for (int id : new int[]{R.id.ivAvatar, R.id.tvSubscribe, R.id.llCollect, R.id.llDownload, R.id.llReward, R.id.llShare}) {
            click(preview, id);
        }
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(preview.isFinishing());
        assertEquals(0, store.collects().stream().filter(c -> c.postId.equals(post)).count());
    }
}
