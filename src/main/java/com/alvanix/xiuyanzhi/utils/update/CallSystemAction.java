/*
 * Installs an apk file through a PackageInstaller session: the file is copied into the session, a
 * receiver is registered for status broadcasts, and the commit names that broadcast as the place
 * where results are sent.
 */
package com.alvanix.xiuyanzhi.utils.update;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.mibelio.basic_commonbiz.common.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CallSystemAction {

    /**
     * Hands the downloaded apk to the system package installer, which asks the user to confirm.
     * The apk goes in through an install session, so no file Uri leaves the app (a file Uri in an
     * Intent is refused from Android 7 on) and no content provider is needed.
     */
    public static void openApk(Context context, String apkPath) {
        // The application context outlives the call, which the receiver registered below needs.
        Context app = context.getApplicationContext();
        File apk = new File(apkPath);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite("update.apk", 0, apk.length())) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // fsync makes sure the written bytes are persisted before the commit.
                session.fsync(out);
            }
            // The installer reports back through this broadcast; "pending user action" carries the
            // confirmation screen, which is started from here.
            String action = app.getPackageName() + ".INSTALL_STATUS";
            ContextCompat.registerReceiver(app, new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // A broadcast without a status is treated as a failure.
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    // The receiver stays registered after the confirmation step, because the final
                    // status arrives as a later broadcast; any other status unregisters it.
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        if (confirm != null) {
                            // The receiver runs with the application context, which needs the
                            // new-task flag to start an activity.
                            c.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        LogUtils.logE("CallSystemAction", "install status " + status + " "
                                + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                        c.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
            // From Android 12 a PendingIntent must state its mutability; it must be mutable so the
            // installer can add the status extras.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // The session id as request code gives every install its own PendingIntent; setPackage
            // keeps the broadcast inside this app.
            PendingIntent statusIntent = PendingIntent.getBroadcast(app, sessionId,
                    new Intent(action).setPackage(app.getPackageName()), flags);
            session.commit(statusIntent.getIntentSender());
            // Closing the handle does not stop the committed install; progress comes only through
            // the receiver.
            session.close();
        } catch (IOException | SecurityException e) {
            LogUtils.logE("CallSystemAction", "install not started: " + e);
        }
    }
}
