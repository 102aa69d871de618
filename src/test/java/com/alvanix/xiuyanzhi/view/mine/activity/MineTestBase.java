package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.comm.StartAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** What the Mine-tab tests share: the main screen's Mine tab, works published through the server, list rows. */
@Config(qualifiers = "h4000dp") // long lists show whole
public abstract class MineTestBase extends ScreenTestBase {

    private final List<ActivityController<?>> kept = new ArrayList<>();

    @After
    public void closeKeptScreens() {
        for (ActivityController<?> controller : kept) {
            controller.pause().stop().destroy();
        }
    }

    /** Like next(cls), but the screen's lifecycle stays in the test's hands (to stop it and come back to it). */
    protected <A extends Activity> ActivityController<A> nextKept(Class<A> cls) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, started(cls)).setup();
        kept.add(controller);
        idle();
        return controller;
    }

    /** The app started as a logged-in user starts it, on its Mine tab. */
    protected MainPagerAct mineTab() {
        open(StartAct.class);
        MainPagerAct main = next(MainPagerAct.class);
        click(main, R.id.radioMine);
        return main;
    }

    /** A work with one picture, published by the user through the server as the publish screen does. */
    protected String publish(String uid, String title) {
        String id = call("dynamic_create&uid=" + uid + "&title=" + title + "&content=" + title + "的故事&tags=1&photo=1")
                .getAsJsonObject("data").get("dynamic_id").getAsString();
        upload("dynamic_upload&uid=" + uid + "&dynamicId=" + id, "imgFile");
        return id;
    }

    /** A new user whose verification as the given grade (3 model, 4 photographer, 5 organisation) was approved. */
    protected String verifiedUser(String phone, int grade) {
        String uid = loginNewUser(phone, "abc12345");
        if (grade == 5) {
            upload("user_uploadCompanyData&uid=" + uid + "&name=王&card=110&company=影棚&content=简介&province=440000"
                    + "&address=1号&type=5", "card_1", "card_2", "img_1");
        } else {
            upload("user_uploadData&uid=" + uid + "&username=王&card=110&content=简介&type=" + grade,
                    "card_1", "card_2", "img_1");
        }
        store.reviewVerification(uid, 4, null);
        return uid;
    }

    /** A multipart call to the server, as the app's uploads make it, with a picture in each part named. */
    protected JsonObject upload(String query, String... parts) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String part : parts) {
            multipart.addFormDataPart(part, part + ".png", RequestBody.create(MediaType.parse("image/png"), picture()));
        }
        Request request = new Request.Builder().url(server.apiUrl() + "api.php?ac=" + query).post(multipart.build()).build();
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The bytes of a small PNG picture. */
    protected static byte[] picture() {
        try {
            return Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/default_avatar.png"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A picture file as the camera or the album leaves it. */
    protected static File pictureFile(File dir, String name) {
        File file = new File(dir, name);
        try {
            Files.createDirectories(dir.toPath());
            Files.write(file.toPath(), picture());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The screen the app started last (not opened), which must be of the given class. */
    protected Intent started(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Row i of the list shown with the given id (the wrapper's inner list for a RecyclerRefreshViewWrapper). */
    protected static View row(View screenOrList, int i) {
        RecyclerView list = screenOrList instanceof RecyclerView ? (RecyclerView) screenOrList
                : (RecyclerView) screenOrList.findViewById(R.id.recyclerView);
        return list.getChildAt(i);
    }

    protected static int rows(View screenOrList) {
        RecyclerView list = screenOrList instanceof RecyclerView ? (RecyclerView) screenOrList
                : (RecyclerView) screenOrList.findViewById(R.id.recyclerView);
        return list.isShown() ? list.getChildCount() : 0;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the shown text as a user would: the tap goes to the first clickable view holding it. */
    protected static void clickText(Activity screen, String text) {
        TextView found = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no text " + text + " in\n" + screenText(screen), found);
        View target = found;
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The photo picker the screen just opened for a result: the user ticks the named files of its folder and
     * taps 完成; the screen gets the picker's result.
     */
    protected void pickPhotos(Activity screen, String... names) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BGAPhotoPickerActivity.class.getName(), asked.intent.getComponent().getClassName());
        BGAPhotoPickerActivity picker = open(BGAPhotoPickerActivity.class, asked.intent);
        GridView grid = grid(picker.getWindow().getDecorView());
        for (String name : names) {
            int position = -1;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((String) grid.getAdapter().getItem(i)).endsWith("/" + name)) {
                    position = i;
                }
            }
            assertTrue("no photo " + name, position >= 0);
            grid.performItemClick(grid.getChildAt(position), position, position);
            idle();
        }
        clickText(picker, "完成(" + names.length + "/" + asked.intent.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0) + ")");
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets a second pass for replies that change nothing on the screen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /** A user's pull-down (refresh) or pull-up (load more) on a refresh layout. */
    protected static void pull(View layout, boolean down) {
        long t = SystemClock.uptimeMillis();
        int from = down ? 100 : 700;
        int step = down ? 40 : -40;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 15; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, from + 15 * step, 0));
        idle();
    }

    /** Taps a view of a list row as a user would. */
    protected static void tap(View row, int id) {
        View view = row.findViewById(id);
        assertTrue("a user can't tap " + view, view.isEnabled() && view.isShown());
        view.performClick();
        idle();
    }
}
