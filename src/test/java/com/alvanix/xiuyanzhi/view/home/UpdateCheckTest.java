/*
 * Tests the version check that runs when the main screen opens, against the version held in the
 * test server's store. A NoticeAlertDialog is offered only when the server's build is newer than
 * the installed one. After a mobile-network confirmation, the dialog downloads the apk into the
 * external download folder and hands it to a PackageInstaller session. A forced update hides the
 * cancel and close controls and ignores back. Each test changes the stored version, so an @After
 * hook puts build 1 back.
 */
package com.alvanix.xiuyanzhi.view.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageInstaller;
import android.os.Environment;
import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.utils.update.NoticeAlertDialog;
import com.alvanix.xiuyanzhi.view.MainPagerAct;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 2: the update check when home opens (common_getVersion). */
public class UpdateCheckTest extends HomeTestBase {
    /**
     * These are the two storage permissions the app asks for together, in this order, before it
     * offers an update. The forced-update test compares the app's request against this array.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Restores the seeded version, so that a newer build left by one test does not bring up a
     * dialog in the next one.
     */
    @After
    public void seedVersionAgain() {
        store.setVersion(1, "1.0", "", "", false);
    }

    /**
     * Scans every dialog Robolectric saw shown and returns the first NoticeAlertDialog that is
     * still showing, or null if there is none.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NoticeAlertDialog && d.isShowing()) return d;
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        openHome();
        // Gives the check time to answer; with the seeded build 1 no dialog may appear.
        pause(500);
        assertEquals(null, updateDialog());

        byte[] apk = "a newer apk".getBytes(StandardCharsets.UTF_8);
        String url = store.serveFile(apk, "application/vnd.android.package-archive", "apk");
        // The notes are stored with a literal backslash and n, which the dialog must show as a
        // real line break.
        store.setVersion(2, "1.1", url, "修复若干问题\\n优化体验", false);
        openHome();
        waitUntil("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("V1.1", text(dialog.getWindow().getDecorView(), R.id.tvVersionName));
        assertEquals("修复若干问题\n优化体验", text(dialog.getWindow().getDecorView(), R.id.tvUpdateInfo));
        // A normal, non-forced update can be cancelled.
        assertTrue(dialog.findViewById(R.id.btnCancle).isShown());

        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        // The progress bar shows as soon as OK is tapped, and the mobile-network prompt is then
        // open on top of the dialog.
        assertTrue(dialog.findViewById(R.id.sbProgress).isShown());
        // Not on Wi-Fi: the user confirms the download over the mobile network.
        assertEquals("当前连接移动网络，\n确认是否继续下载更新？", text(dialog().getWindow().getDecorView(), R.id.dialog_msg));
        confirm();
        waitUntil("the download", () -> !dialog.isShowing());

        // The file is named after the last path segment of the served url.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "download"),
                url.substring(url.lastIndexOf('/') + 1));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The apk goes to the system installer in a session.
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Exactly one session means the apk was handed to the installer once.
        assertEquals(1, installer.getAllSessions().size());
    }

    /** The phone has build 2 of the app, and the server's latest is build 2: nothing is offered. */
    @Test
    public void theInstalledVersionIsNotOfferedAgain() {
        shadowOf(app).grantPermissions(STORAGE);
        // Sets the installed version code to 2, equal to the server's build, so the check finds
        // nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        String url = store.serveFile(new byte[]{1, 2, 3}, "application/vnd.android.package-archive", "apk");
        store.setVersion(2, "1.1", url, "修复若干问题", false);
        openHome();
        pause(500);
        assertEquals(null, updateDialog());
    }

    /**
     * A forced update, on a phone where storage was not granted yet: asked for, then offered with no way out;
     * declining the mobile download or a failed download brings its button back.
     */
    @Test
    public void aForcedUpdateAfterThePermissionIsGranted() {
        // This url points at a file the server does not serve, so every download fails and the
        // dialog has to recover.
        String url = server.apiUrl() + "files/gone.apk"; // not served: the download fails
        store.setVersion(3, "2.0", url, "必须更新", true);
        MainPagerAct main = openHome();
        // Storage is not granted yet, so the app asks for it first and does not offer the update
        // before that.
        waitUntil("the permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        assertEquals(null, updateDialog());

        // After the grant the dialog is present at once, with no wait.
        allow(main, asked);
        Dialog dialog = updateDialog();
        assertTrue(dialog != null);
        assertFalse(dialog.findViewById(R.id.btnCancle).isShown());
        assertEquals(View.GONE, dialog.findViewById(R.id.ivClose).getVisibility());
        // Back is ignored on a forced update, and the dialog keeps showing.
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        // Back is ignored on the mobile-network prompt as well, so dialog() still returns the
        // prompt, and its cancel button is tapped next.
        dialog().onBackPressed(); // the mobile-network prompt stays
        idle();
        tap(dialog().findViewById(R.id.dialog_cancel)); // not over the mobile network
        // Declining the mobile download brings the dialog back to its OK button with no progress
        // bar.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btnOk).isShown());
        assertFalse(dialog.findViewById(R.id.sbProgress).isShown());

        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        // This time the download is confirmed. It fails on the missing file, and the OK button
        // comes back while the dialog stays open.
        confirm();
        waitUntil("the buttons back", () -> dialog.findViewById(R.id.btnOk).isShown());
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.sbProgress).isShown());
    }
}
