package com.alvanix.xiuyanzhi.view.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.fragment.MineFrag;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** What the tests of the mine tab share: the tab itself, its views, dialogs, uploads and image files. */
public abstract class MineScreens extends ScreenTestBase {

    /** The main screen with the mine tab chosen, once it shows the profile from user_info. */
    protected MainPagerAct openMineTab() {
        MainPagerAct main = open(MainPagerAct.class);
        click(main, R.id.radioMine);
        waitUntil("my profile", () -> !text(mine(main), R.id.tvNickName).isEmpty());
        return main;
    }

    protected static View mine(MainPagerAct main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFrag) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** Taps a view of a tab (the tabs share ids, so they are looked up under the tab's view). */
    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue("a user can't tap " + view, view.isEnabled() && view.isShown());
        view.performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog shown last (a confirmation, the sex picker, the likes notice...). */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is shown", d != null && d.isShowing());
        return d;
    }

    /** The texts the dialog shown last shows. */
    protected static String dialogText() {
        StringBuilder out = new StringBuilder();
        texts(dialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Answers "确定" on the confirmation dialog shown last. */
    protected static void confirm() {
        dialog().findViewById(R.id.dialog_yes).performClick();
        idle();
    }

    /** A PNG image file of one colour, as a photo the user has on the phone. */
    protected File imageFile(String name, String colour) {
        File file = new File(app.getExternalFilesDir(null), name);
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, Color.decode(colour).getRGB());
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(img, "png", file);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** A work published through the server (title, tag 1 and one picture). Returns its id. */
    protected String publish(String uid, String title) {
        JsonObject made = call("dynamic_create&uid=" + uid + "&title=" + title + "&tags=1&photo=1");
        String id = made.getAsJsonObject("data").get("dynamic_id").getAsString();
        File picture = imageFile("work" + id + ".png", "#3366CC");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("imgFile",
                picture.getName(), RequestBody.create(MediaType.parse("image/png"), picture)).build();
        Request request = new Request.Builder()
                .url(server.apiUrl() + "api.php?ac=dynamic_upload&uid=" + uid + "&dynamicId=" + id).post(body).build();
        try (okhttp3.Response response = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build()
                .newCall(request).execute()) {
            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertTrue(reply.toString(), "SUCCESS".equals(reply.get("code").getAsString()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return id;
    }

    /** Taps the shown text (a list row, a tile...): the nearest view around it that listens to taps. */
    protected static void tap(View root, String label) {
        waitUntil("\"" + label + "\" shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(root, label) != null;
        });
        View view = find(root, label);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The shown text view with this text, or null. */
    protected static View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the result of a screen that finished itself to the screen that started it. */
    protected static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished + " is still open", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }
}
