package com.alvanix.xiuyanzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alvanix.xiuyanzhi.im.JWebSocketClientService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ReplacementServer;
import server.Store;

/**
 * What the screen tests share: the replacement server (stubs/server), screens opened the way Android opens
 * them, and waiting for the server's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected final ReplacementServer server = ReplacementServer.shared();
    protected final Store store = server.store();
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<JWebSocketClientService> socketService;

    /** Android creates the chat socket service when the main screen binds it: so does this. */
    @Before
    public void offerSocketService() {
        socketService = Robolectric.buildService(JWebSocketClientService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JWebSocketClientService.class), socketService.get().onBind(null));
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (Throwable ignored) {
                // a screen that finished itself
            }
        }
        socketService.destroy();
    }

    protected <A extends Activity> A open(Class<A> cls) {
        return open(cls, new Intent(app, cls));
    }

    protected <A extends Activity> A open(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** Opens the screen that the app started last, which must be of the given class. */
    protected <A extends Activity> A next(Class<A> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from the server's threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String expected) {
        waitUntil("toast \"" + expected + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a view as a user would: it must be shown and enabled. */
    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue("a user can't tap " + view, view.isEnabled() && view.isShown());
        view.performClick();
        idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts a user sees on the screen, in layout order. */
    protected static String screenText(Activity screen) {
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t.length() > 0) {
                out.append(t).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Calls the server as the app does (query parameters on a POST) and returns the reply. */
    protected JsonObject call(String query) {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(server.apiUrl() + "api.php?ac=" + query)
                .post(RequestBody.create(null, new byte[0])).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new account registered through the server with the SMS code it sent, then logged in. Returns its uid. */
    protected String loginNewUser(String phone, String password) {
        call("user_getCode&codeType=1&mobile=" + phone);
        call("user_reg&mobile=" + phone + "&password=" + password + "&code=" + store.lastCode(phone));
        return login(phone, password);
    }

    /** Logs an account in through the server and stores the flags the password login stores. Returns its uid. */
    protected String login(String phone, String password) {
        JsonObject user = call("user_login&telephone=" + phone + "&password=" + password).getAsJsonObject("data");
        SharedManager.setFlag("TOKEN", user.get("token").getAsString());
        SharedManager.setFlag("UID", user.get("uid").getAsString());
        SharedManager.setFlag("NICK_NAME", user.get("nickname").getAsString());
        SharedManager.setFlag("PHONE", phone);
        SharedManager.setFlag("NEW_USER", 0);
        SharedManager.setFlag("ISBINDPHONE", true);
        return user.get("uid").getAsString();
    }
}
