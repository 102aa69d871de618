/*
 * Starts the app the way the launcher does and captures its first screen. It asks the package
 * manager for the launch intent and loads the named Activity class reflectively, so the test
 * follows whatever Activity the manifest declares. It opens that Activity and waits for a visit
 * record in the store. It then draws the window into a bitmap saved as target/start.png and prints
 * the screen's texts and the shot's size.
 */
package com.alvanix.xiuyanzhi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): launches the app as Android does, the Application from the manifest and then the
 * launcher Activity, against the replacement server; prints the texts on screen and writes target/start.png.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ScreenTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = open(launcher, launch);
        // The visit record marks that the start request has reached the store, so the shot is
        // taken after the screen has had its answer.
        waitUntil("the visit log", () -> !store.visits().isEmpty());
        pause(1500); // Glide loads the pictures on its own threads
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; under the configured w360dp xhdpi
        // qualifiers the width is 360 × 2 = 720 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + launcher.getSimpleName() + ":\n" + screenText(screen));
        System.out.println("SHOT target/start.png " + root.getWidth() + "x" + root.getHeight());
    }
}
