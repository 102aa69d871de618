/*
 * Drives the publish screen from the main screen's button: the tag taps, title and text, spinners,
 * permission requests and the BGA photo picker. It then checks the post the store received field
 * by field and every image byte for byte. The photos are PNGs written to the folder the picker
 * lists, with modification times that fix their order. Other tests check that a refused upload, a
 * deleted photo, and replies that come after the screen is left each end the publish without
 * losing later photos. The first test follows the new post into the gallery tab.
 */
package com.alvanix.xiuyanzhi.view.xiu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.xiuplay.fragment.XiuPlayFrag;
import com.alvanix.xiuyanzhi.view.xiuplay.fragment.XiuPlayFragTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import server.Store.Post;

/** Publishing a post from the main screen's publish button, with photos chosen in the picker. */
public class PublishActTest extends ScreenTestBase {

    /**
     * Eleven characters, inside the 10 to 20 the screen requires.
     */
    private static final String TITLE = "海边日落的九张照片记录";

    @Test
    public void ninePickedPhotosArePublishedAndThePostShowsInTheGallery() throws Exception {
        String uid = loginNewUser("13900060001", "abc12345");
        // Nine photos, the fewest the screen accepts.
        List<File> files = photos(9);
        MainPagerAct main = open(MainPagerAct.class);
        PublishAct publish = openPublish(main);
        // The user allows the location; AMap gets no fix here, so the post goes without one.
        ShadowActivity.PermissionsRequest asked = shadowOf(publish).getLastRequestedPermission();
        // The first permission asked when the screen opens is coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        allow(publish, asked);

        tapTag(publish, "风景");
        tapTag(publish, "旅拍");
        ((RecyclerView) publish.findViewById(R.id.recTag)).getAdapter().notifyDataSetChanged();
        assertEquals(Arrays.asList("风景", "旅拍"), chosenTags(publish)); // drawn again, the same choice
        type(publish, R.id.etTitle, TITLE);
        type(publish, R.id.etContent, "傍晚的海边，随手拍了九张。");
        ((Spinner) publish.findViewById(R.id.spNature)).setSelection(1); // 转载
        ((Spinner) publish.findViewById(R.id.spWhoCanSee)).setSelection(1); // 仅粉丝可见
        click(publish, R.id.swNearCanSee); // 附近的人可见: off
        idle();
        pick(publish, files);
        assertEquals(9, ((ViewGroup) publish.findViewById(R.id.addPhotos)).getChildCount()); // no "+" left

        click(publish, R.id.tvPublish);
        waitForToast("发布完成，等待管理员审核");
        assertTrue(publish.isFinishing());
        // ShadowToast keeps every toast. 88.89% is 8 of 9 uploads done: 8 / 9 × 100 rounded to two
        // places.
        assertTrue(ShadowToast.showedToast("已上传88.89%"));

        Post post = store.postsBy(uid).get(0);
        // The two tags are sent as their ids joined by a comma. Without a location fix the address
        // is empty and both coordinates are 0.0.
        assertEquals(Arrays.asList(TITLE, "傍晚的海边，随手拍了九张。", "2,8", "", "0.0", "0.0"), Arrays.asList(post.title,
                post.content, post.tags, post.addressStr, post.longitude, post.latitude));
        assertEquals(Arrays.asList(9, 2, 1, 2), Arrays.asList(post.photo, post.isOriginal, post.isNearby, post.show));
        assertImages(files, post);

        // Back on the main screen the gallery tab, pulled down, starts with the new post (its author sees it).
        click(main, R.id.radioPicture);
        View gallery = tabView(main, XiuPlayFrag.class);
        // The pull reloads the gallery list so it includes the post made after the tab first
        // loaded.
        XiuPlayFragTest.pullDown(gallery);
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        // The author sees the new post first, although it is still awaiting approval.
        waitUntil("the new post in the gallery", () -> list.getChildCount() > 0
                && TITLE.equals(text(list.getChildAt(0), R.id.tvContent)));
        assertEquals("9张", text(list.getChildAt(0), R.id.tvPhotoNum));
    }

    @Test
    public void theScreensChecksGiveTheirToasts() throws Exception {
        String uid = loginNewUser("13900060002", "abc12345");
        PublishAct publish = openPublish(open(MainPagerAct.class));
        // Each click shows only the first failed check, in this order: tag, title, title length,
        // photo count.
        click(publish, R.id.tvPublish);
        waitForToast("请先选择标签");
        tapTag(publish, "人像");
        click(publish, R.id.tvPublish);
        waitForToast("请输入标题");
        type(publish, R.id.etTitle, "标题太短");
        click(publish, R.id.tvPublish);
        waitForToast("标题限制在10——20个字之间");
        type(publish, R.id.etTitle, TITLE);
        click(publish, R.id.tvPublish);
        waitForToast("请上传9张以上图片");
        // No failed check let a post through.
        assertTrue(store.postsBy(uid).isEmpty());
    }

    /**
     * An upload the server refuses (an empty file) ends the publish; the user swaps the photo and publishes
     * again: the new post gets all nine photos (the upload counter starts over), and a deleted photo counts.
     */
    @Test
    public void aRetryAfterAFailedUploadSendsEveryPhoto() throws Exception {
        String uid = loginNewUser("13900060003", "abc12345");
        List<File> files = photos(10);
        // The fourth file is emptied, so the server refuses it when it is uploaded.
        Files.write(files.get(3).toPath(), new byte[0]);
        PublishAct publish = openPublish(open(MainPagerAct.class));
        tapTag(publish, "人像");
        type(publish, R.id.etTitle, TITLE);
        pick(publish, files.subList(0, 9));
        click(publish, R.id.tvPublish);
        // The refused fourth image ends the publish and leaves the screen open.
        waitForToast("请选择图片");
        // The post is created before its photos go up, so it exists holding the first 3 images.
        assertEquals(3, store.postsBy(uid).get(0).imgs.size());
        assertFalse(publish.isFinishing());

        ViewGroup cell = (ViewGroup) ((ViewGroup) publish.findViewById(R.id.addPhotos)).getChildAt(3);
        tap(cell.getChildAt(1)); // its "×"
        click(publish, R.id.tvPublish);
        // Eight photos remain after the delete, fewer than nine, so no second post is made.
        waitForToast("请上传9张以上图片");
        assertEquals(1, store.postsBy(uid).size());

        // The tenth photo brings the count back to nine.
        pick(publish, files.subList(9, 10));
        click(publish, R.id.tvPublish);
        waitForToast("发布完成，等待管理员审核");
        // Expected images are files 0–9 without the empty file 3, in picking order: all nine are
        // sent again.
        List<File> sent = new ArrayList<>(files.subList(0, 10));
        sent.remove(3);
        Post retry = store.postsBy(uid).get(1);
        assertEquals(9, retry.photo);
        assertImages(sent, retry);
    }

    /**
     * The tags, the post and its photos, answered (taken or refused) after the user left the screen: the app
     * goes on, and the photos sent after that are kept.
     */
    @Test
    public void answersAfterTheUserLeft() throws Exception {
        String uid = loginNewUser("13900060004", "abc12345");
        List<File> files = photos(9);
        MainPagerAct main = open(MainPagerAct.class);
        // The trailing name marks the request whose answer comes after the screen is left, here
        // the tag list.
        leaveBeforeTheReply(() -> {
            click(main, R.id.llXiu);
            return nextKept(PublishAct.class);
        }, "common_getTags");

        ActivityController<PublishAct> refused = filledIn(main, files);
        leaveBeforeTheReply(() -> {
            click(refused.get(), R.id.tvPublish);
            return refused;
        }, "dynamic_create");
        // The refused create left no post.
        assertTrue(store.postsBy(uid).isEmpty());

        // The user leaves once eight photos are up: the last one is refused; on a second post, taken.
        ActivityController<PublishAct> failed = filledIn(main, files);
        click(failed.get(), R.id.tvPublish);
        // Here the first argument is a condition: the user leaves once the post exists with 8
        // images. Only the ninth upload is answered afterwards, and it is refused.
        leaveBeforeTheReply(() -> store.postsBy(uid).size() == 1 && store.postsBy(uid).get(0).imgs.size() == 8,
                () -> failed, "dynamic_upload");
        assertEquals(8, store.postsBy(uid).get(0).imgs.size());
        ActivityController<PublishAct> sent = filledIn(main, files);
        click(sent.get(), R.id.tvPublish);
        // With no request named, the late ninth upload is taken, so all nine images are kept.
        leaveBeforeTheReply(() -> store.postsBy(uid).size() == 2 && store.postsBy(uid).get(1).imgs.size() == 8,
                () -> sent);
        assertImages(files, store.postsBy(uid).get(1));
    }

    /** The publish screen opened with the main screen's button, with a tag, a title and the photos chosen. */
    private ActivityController<PublishAct> filledIn(MainPagerAct main, List<File> files) {
        ActivityController<PublishAct> publish = openKept(main);
        tapTag(publish.get(), "人像");
        type(publish.get(), R.id.etTitle, TITLE);
        pick(publish.get(), files);
        return publish;
    }

    private PublishAct openPublish(MainPagerAct main) {
        return openKept(main).get();
    }

    private ActivityController<PublishAct> openKept(MainPagerAct main) {
        click(main, R.id.llXiu);
        ActivityController<PublishAct> publish = nextKept(PublishAct.class);
        RecyclerView tags = publish.get().findViewById(R.id.recTag);
        // Tag children appear only once the tag request has answered, so tapTag can find them.
        waitUntil("the tags", () -> tags.getChildCount() > 0);
        return publish;
    }

    private static void tapTag(PublishAct publish, String name) {
        RecyclerView tags = publish.findViewById(R.id.recTag);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = tags.getChildAt(i).findViewById(R.id.tv_name);
            if (name.equals(tag.getText().toString())) {
                tap(tag);
                // The selected state is what chosenTags reads back.
                assertTrue(tag.isSelected());
                return;
            }
        }
        // Reached when no laid-out tag has that name.
        throw new AssertionError("no tag " + name);
    }

    /** The names of the tags shown as chosen, once the tag list is laid out. */
    private static List<String> chosenTags(PublishAct publish) {
        RecyclerView tags = publish.findViewById(R.id.recTag);
        // row is called only so the list is laid out; its view is not used.
        row(tags, 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = tags.getChildAt(i).findViewById(R.id.tv_name);
            if (tag.isSelected()) {
                out.add(tag.getText().toString());
            }
        }
        return out;
    }

    /** "+" under the photos, the permissions the first time, then the picker: the files ticked in order, 完成. */
    private void pick(PublishAct publish, List<File> files) {
        ViewGroup photos = publish.findViewById(R.id.addPhotos);
        // The last cell of the photo grid is the "+" while fewer than nine photos are chosen.
        tap(photos.getChildAt(photos.getChildCount() - 1));
        ShadowActivity.IntentForResult started = nextPicker(publish);
        // Null means no picker was started: the first pick asks for storage and camera permissions
        // instead.
        if (started == null) {
            ShadowActivity.PermissionsRequest asked = shadowOf(publish).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    Arrays.asList(asked.requestedPermissions));
            allow(publish, asked);
            started = nextPicker(publish);
        }
        pickPhotos(publish, started.intent, files.stream().map(File::getName).toArray(String[]::new));
    }

    /** The picker the screen started, past the earlier starts and the system's permission requests. */
    private ShadowActivity.IntentForResult nextPicker(Activity screen) {
        ShadowActivity.IntentForResult started;
        do {
            // Skips starts that are not the picker, such as the permission screen, and starts with
            // no component.
            started = shadowOf(screen).getNextStartedActivityForResult();
        } while (started != null && (started.intent.getComponent() == null
                || !started.intent.getComponent().getClassName().equals(BGAPhotoPickerActivity.class.getName())));
        // Also empties the application's queue, so later checks of started screens begin with
        // nothing pending.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same starts, as the application saw them
        }
        return started;
    }

    private void assertImages(List<File> files, Post post) throws Exception {
        // Sizes are compared first, so a missing image fails here; the images are then compared in
        // order.
        assertEquals(files.size(), post.imgs.size());
        for (int i = 0; i < files.size(); i++) {
            assertArrayEquals(Files.readAllBytes(files.get(i).toPath()), store.file(post.imgs.get(i).img));
        }
    }

    /** PNG files of distinct colours in the folder the picker lists, newest first in the given order. */
    private static List<File> photos(int n) {
        File dir = new File(Environment.getExternalStorageDirectory(), "秀颜值");
        List<File> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < n; i++) {
            // The colour grows with the index: i=0 gives 0xFF102030 and i=1 gives 0xFF204060, with
            // the top byte fixed by the OR.
            File f = pngFile(dir, "photo" + i + ".png", 0xFF000000 | 0x102030 * (i + 1));
            // Each file is one second older than the one before, so photo0 is the newest and the
            // picker's newest-first order matches the list order.
            f.setLastModified(now - i * 1000L);
            out.add(f);
        }
        return out;
    }
}
