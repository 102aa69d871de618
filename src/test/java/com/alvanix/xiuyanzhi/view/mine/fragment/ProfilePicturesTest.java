/*
 * Drives picture changes from the Mine tab through system screens that Robolectric only records:
 * the chooser dialog, the gallery, the permission request and the crop. Each system answer is fed
 * back with receiveResult. The test then compares the bytes the store keeps with the PNG it wrote,
 * so the upload must send the file unchanged. cropped plays the crop screen's part by copying the
 * photo to the output URI the app named, which is why the stored avatar equals the original photo.
 */
package com.alvanix.xiuyanzhi.view.mine.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;
import com.alvanix.xiuyanzhi.view.mine.activity.UserDetailAct;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Job 2: my cover picture (photographers and organisations) and my avatar, picked from the gallery. */
public class ProfilePicturesTest extends MineScreens {

    @Test
    public void coverPictureFromTheGallery() throws Exception {
        String me = loginNewUser("13900080011", "abc12345");
        call("user_updateUserInfo&uid=" + me + "&grade=4"); // a photographer, chosen at onboarding
        MainPagerAct main = openMineTab();
        View tab = mine(main);

        click(tab, R.id.iv_picture);
        dialog().findViewById(R.id.tv_photos_album).performClick();
        idle();
        // The album choice starts the gallery for a result; its request is kept so the answer goes
        // back to the same request.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        File photo = pngFile(app.getExternalFilesDir(null), "cover.png", 0xFFCC3366);
        // The gallery answers with a file URI pointing at the written PNG.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("the cover stored", () -> store.user(me).backImg != null);
        // Byte equality means the cover is uploaded exactly as it was picked.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), store.file(store.user(me).backImg));
        // The progress dialog must close once the upload has answered.
        waitUntil("the upload dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void avatarFromTheGalleryCroppedByTheSystem() throws Exception {
        String me = loginNewUser("13900080012", "abc12345");
        MainPagerAct main = openMineTab();
        click(mine(main), R.id.iv_picture); // only photographers and organisations change the cover
        // Either no dialog was ever shown or the latest one is closed: a plain user gets no
        // chooser.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        click(mine(main), R.id.llUserDetail);
        UserDetailAct detail = next(UserDetailAct.class);
        File photo = pngFile(app.getExternalFilesDir(null), "avatar.png", 0xFF33CC66);
        ShadowActivity.IntentForResult crop = cropped(detail, photo);
        // The crop answers with an empty intent, so the avatar must come from the output file the
        // app chose.
        shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitUntil("the avatar stored", () -> store.user(me).photo != null);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), store.file(store.user(me).photo));
    }

    /** The avatar's upload, answered after the user left the profile screen: it is stored, and the app goes on. */
    @Test
    public void anAvatarUploadAnsweredAfterTheUserLeft() throws Exception {
        String me = loginNewUser("13900080013", "abc12345");
        MainPagerAct main = openMineTab();
        click(mine(main), R.id.llUserDetail);
        ActivityController<UserDetailAct> detail = nextKept(UserDetailAct.class);
        File photo = pngFile(app.getExternalFilesDir(null), "avatar2.png", 0xFF6633CC);
        ShadowActivity.IntentForResult crop = cropped(detail.get(), photo);
        leaveBeforeTheReply(() -> {
            shadowOf(detail.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            return detail;
        });
        // The upload reached the store although the profile screen was gone when it answered.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), store.file(store.user(me).photo));
    }

    /**
     * The user changes the avatar with a photo of the album; the system's crop screen has written the cropped
     * picture where it was told to, and is about to answer (the request it was started with).
     */
    private ShadowActivity.IntentForResult cropped(UserDetailAct detail, File photo) throws Exception {
        click(detail, R.id.llAvatar);
        dialog().findViewById(R.id.tv_photos_album).performClick();
        idle();
        // Android asks for the photo permissions; the user allows them.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // Taken off the queue so that the next start for a result is the gallery.
        shadowOf(detail).getNextStartedActivityForResult(); // the system's permission screen
        allow(detail, asked);

        ShadowActivity.IntentForResult gallery = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        // The crop is started on the picked file's path.
        assertEquals(photo.getPath(), crop.intent.getData().getPath());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the photo to the app's output URI does the crop's job, so the uploaded avatar
        // must match the photo byte for byte.
        Files.copy(photo.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return crop;
    }
}
