/*
 * Walks both verification flows from the Mine tab through to the server store. Each runs from the
 * status screen to the ID card screen, with its camera and album results, then to either the
 * personal form (tags, profession, work photos) or the organisation form (region, address, tags,
 * licence). Activity results and permission answers are fed in by hand through Robolectric
 * shadows, and photoDir is filled with PNG files before the picker opens. After each submission
 * the test changes the review in the store and reopens the status screen to read 审核中, 已认证 or 审核被拒.
 * It also checks that a second role is refused while one request exists.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.Store.Verification;

/** Verification from the Mine tab: the status (IdentificationAct), the ID card, then the personal or organisation data. */
public class VerificationTest extends MineTestBase {

    /**
     * The camera path asks for both permissions in this order, and assertArrayEquals checks the
     * order as well.
     */
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /** Where the app keeps camera shots, and the folder its photo picker lists. */
    private final File photoDir = new File(Environment.getExternalStorageDirectory(), "秀颜值");

    @Test
    public void aModelSendsIdCardTagsAndWorksAndIsApproved() throws Exception {
        String me = loginNewUser("13900090051", "abc12345");
        MainPagerAct main = mineTab();
        click(main, R.id.tvRenZheng);
        // The status screen is kept so it can be stopped while covered and later restarted, to see
        // its status refresh.
        ActivityController<IdentificationAct> kinds = nextKept(IdentificationAct.class);
        click(kinds.get(), R.id.tvModelOrPhotographer);
        kinds.pause().stop();
        IDCardCheckAct idCard = next(IDCardCheckAct.class);
        click(idCard, R.id.btnNext);
        // An empty name is the first thing rejected.
        waitForToast("请输入姓名");
        type(idCard, R.id.etName, "林九");
        type(idCard, R.id.etIDNumber, "440106199001011234");

        // The front by camera: the system asks for the permissions first, the user allows them and the camera opens.
        click(idCard, R.id.ivIDCardZheng);
        dialog().findViewById(R.id.tv_camera).performClick();
        // idle runs the pending main-thread work, so the permission request has been made before
        // it is read.
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(idCard).getLastRequestedPermission();
        assertArrayEquals(PHOTO_PERMISSIONS, asked.requestedPermissions);
        // Once the permissions are allowed, the screen starts the camera for a result.
        allow(idCard, asked);
        ShadowActivity.IntentForResult camera = shadowOf(idCard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera would write to the EXTRA_OUTPUT file. The test writes a gray PNG there itself
        // and returns RESULT_OK with no data, so the screen must read back the file it chose.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(Paths.get(shot.getPath()), png(Color.GRAY));
        shadowOf(idCard).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The back from the album.
        click(idCard, R.id.ivIDCardFan);
        dialog().findViewById(R.id.tv_photos_album).performClick();
        idle();
        ShadowActivity.IntentForResult album = shadowOf(idCard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File back = pngFile(app.getCacheDir(), "back.png", Color.GRAY);
        // The album result carries the chosen file's Uri as its data.
        shadowOf(idCard).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(back)));
        click(idCard, R.id.btnNext);
        PersonCheckAct person = next(PersonCheckAct.class);
        // The ID card screen finishes once the personal form opens.
        assertTrue(idCard.isFinishing());

        // Tags arrive from the server, so the test waits until one appears before tapping.
        waitUntil("the tags", () -> screenText(person).contains("旅拍"));
        tap(person, "人像");
        tap(person, "街拍");
        ((Spinner) person.findViewById(R.id.spProfession)).setSelection(1); // 模特
        idle();
        type(person, R.id.etIntroduce, "平面模特，擅长日系");
        pngFile(photoDir, "work1.png", Color.GRAY);
        pngFile(photoDir, "work2.png", Color.GRAY);
        ViewGroup photos = person.findViewById(R.id.addPhotos);
        photos.getChildAt(0).performClick(); // the "+" cell
        idle();
        pickPhotos(person, "work1.png", "work2.png");
        // Two picked photos plus the + cell give 3 children.
        assertEquals(3, photos.getChildCount()); // two photos and the "+" cell
        click(person, R.id.btnCommit);
        waitForToast("资料上传成功");
        assertTrue(person.isFinishing());

        Verification sent = store.verificationOf(me);
        assertEquals(3, sent.type);
        // A fresh submission holds status 2, which the status screen shows as 审核中.
        assertEquals(2, sent.status);
        // The two tapped tags arrive as a comma-joined id list, and the profession choice sets
        // type 3.
        assertEquals("林九 440106199001011234 平面模特，擅长日系 1,3",
                sent.name + " " + sent.card + " " + sent.content + " " + sent.tags);
        assertEquals(2, sent.photos.size());
        // Both card sides, one from the camera and one from the album, arrive as the same gray PNG
        // bytes.
        assertArrayEquals(png(Color.GRAY), store.file(sent.photoCard1));
        assertArrayEquals(png(Color.GRAY), store.file(sent.photoCard2));

        // Restarting the kept status screen makes it load the pending status again.
        kinds.restart().resume(); // back on the status screen
        IdentificationAct status = kinds.get();
        waitUntil("the status", () -> "审核中".equals(text(status, R.id.tvModelOrPhotographer2)));
        // While the model request is pending, tapping the organisation role is refused.
        click(status, R.id.tvCompany);
        waitForToast("您已认证其他角色");
        // Status 4 approves the request; the user's grade then becomes 3, the type that was
        // requested.
        store.reviewVerification(me, 4, null);
        IdentificationAct approved = reopen(main);
        waitUntil("the approval", () -> "已认证".equals(text(approved, R.id.tvModelOrPhotographer2)));
        assertEquals(3, store.user(me).grade);
    }

    @Test
    public void anOrganisationSendsRegionAndLicenceAndMayApplyAgainWhenRefused() {
        String me = loginNewUser("13900090052", "abc12345");
        // Granted up front, so choosing a photo source on the ID card screen does not prompt.
        shadowOf(app).grantPermissions(PHOTO_PERMISSIONS);
        MainPagerAct main = mineTab();
        click(main, R.id.tvRenZheng);
        click(next(IdentificationAct.class), R.id.tvCompany);
        IDCardCheckAct idCard = next(IDCardCheckAct.class);
        type(idCard, R.id.etName, "王九");
        type(idCard, R.id.etIDNumber, "330106198801011234");
        // Both sides come from the album, each saved under a name taken from its view id so the
        // two files stay apart.
        for (int side : new int[]{R.id.ivIDCardZheng, R.id.ivIDCardFan}) {
            click(idCard, side);
            dialog().findViewById(R.id.tv_photos_album).performClick();
            idle();
            ShadowActivity.IntentForResult album = shadowOf(idCard).getNextStartedActivityForResult();
            File card = pngFile(app.getCacheDir(), "card" + side + ".png", Color.GRAY);
            shadowOf(idCard).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        }
        click(idCard, R.id.btnNext);
        OrgCheckAct org = next(OrgCheckAct.class);

        type(org, R.id.etCompanyName, "九号影棚");
        click(org, R.id.tvLocation);
        ShadowActivity.IntentForResult regionAsked = shadowOf(org).getNextStartedActivityForResult();
        // open starts the region list with the intent the form asked for. Province, city and
        // district are then chosen in three taps, each level loading before its tap.
        AreaListAct regions = open(AreaListAct.class, regionAsked.intent);
        for (String place : new String[]{"广东省", "广州市", "天河区"}) {
            waitUntil(place, () -> screenText(regions).contains(place));
            tap(regions, place);
        }
        waitUntil("the region chosen", regions::isFinishing);
        // returnTo delivers the region list's result back to the form.
        returnTo(org, regions);
        // The label joins the three chosen names with no separator.
        assertEquals("广东省广州市天河区", text(org, R.id.tvLocation));
        type(org, R.id.etAdreess, "天河路9号");
        type(org, R.id.etIntroduce, "专业人像摄影棚");
        waitUntil("the tags", () -> screenText(org).contains("婚纱"));
        tap(org, "婚纱");
        pngFile(photoDir, "licence.png", Color.GRAY);
        // Without the permissions the picker asks for them: refused, then allowed and the picker opens.
        shadowOf(app).denyPermissions(PHOTO_PERMISSIONS);
        ((ViewGroup) org.findViewById(R.id.addPhotos)).getChildAt(0).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(org).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for both. The callback is called directly with those codes, and
        // the refusal toast follows.
        org.onRequestPermissionsResult(asked.requestCode, PHOTO_PERMISSIONS, new int[]{-1, -1});
        waitForToast("您拒绝了「图片选择」所需要的相关权限!");
        ((ViewGroup) org.findViewById(R.id.addPhotos)).getChildAt(0).performClick();
        idle();
        asked = shadowOf(org).getLastRequestedPermission();
        shadowOf(app).grantPermissions(PHOTO_PERMISSIONS);
        // 0 is PERMISSION_GRANTED. The shadow grants the permissions first, so a recheck inside
        // the screen also passes.
        org.onRequestPermissionsResult(asked.requestCode, PHOTO_PERMISSIONS, new int[]{0, 0});
        pickPhotos(org, "licence.png");
        // The form allows a single licence photo, so the + cell is gone after one pick and the
        // count stays 1.
        assertEquals("one licence photo, no more to add", 1, ((ViewGroup) org.findViewById(R.id.addPhotos)).getChildCount());
        click(org, R.id.btnCommit);
        waitForToast("资料上传成功");

        Verification sent = store.verificationOf(me);
        assertEquals(5, sent.type);
        // The region is sent as three codes, not names, next to the company, address, introduction
        // and the one tapped tag.
        assertEquals("王九 九号影棚 440000 440100 440106 天河路9号 专业人像摄影棚 7",
                sent.name + " " + sent.company + " " + sent.province + " " + sent.city + " " + sent.area + " "
                        + sent.address + " " + sent.content + " " + sent.tags);
        assertEquals(1, sent.photos.size());

        IdentificationAct status = reopen(main);
        waitUntil("the status", () -> "审核中".equals(text(status, R.id.tvCompany2)));
        click(status, R.id.tvModelOrPhotographer);
        waitForToast("您已认证其他角色");
        // Status 0 with a reason refuses the organisation request.
        store.reviewVerification(me, 0, "执照不清晰");
        IdentificationAct refused = reopen(main);
        waitUntil("the refusal", () -> "审核被拒".equals(text(refused, R.id.tvCompany2)));
        // Tapping a refused status reopens the ID card screen with type org, so the user can apply
        // again.
        click(refused, R.id.tvCompany2);
        assertEquals("org", started(IDCardCheckAct.class).getStringExtra("type"));
    }

    /** The status screen's request, refused after the user left it: the app goes on. */
    @Test
    public void aStatusRefusedAfterTheUserLeft() {
        loginNewUser("13900090053", "abc12345");
        MainPagerAct main = mineTab();
        // user_perCheckData, the status screen's request, is refused after the screen is gone.
        leaveBeforeTheReply(() -> {
            click(main, R.id.tvRenZheng);
            return nextKept(IdentificationAct.class);
        }, "user_perCheckData");
    }

    /**
     * Each call opens a new status screen, so it loads the current status from the server.
     */
    private IdentificationAct reopen(MainPagerAct main) {
        click(main, R.id.tvRenZheng);
        return next(IdentificationAct.class);
    }
}
