/*
 * Base class for the Robolectric screen tests. Each test shares one ReplacementServer and its
 * Store; the socket service is offered before each test, and every screen opened through launch is
 * recorded and destroyed afterwards. User actions act on views directly and then idle the main
 * Looper, so the work they post runs before the test continues. Replies come from the server's own
 * threads, so waits poll the main Looper against a real-time deadline. Helpers that use call and
 * upload reach the server directly, to set up users and posts without going through any screen.
 */
package com.alvanix.xiuyanzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.im.JWebSocketClientService;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.comm.Html5Activity;
import com.alvanix.xiuyanzhi.view.comm.StartAct;
import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ReplacementServer;
import server.Store;

/**
 * What the screen tests share: the replacement server (stubs/server), screens opened the way Android opens
 * them, and waiting for the server's replies on the main looper; a user's taps, texts, dialogs, permissions,
 * finger drags and pulls; and users, posts and pictures made through the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /**
     * shared() gives the same server to every test, so whatever the store holds carries over;
     * closeScreens resets only refused and the offline flag.
     */
    protected final ReplacementServer server = ReplacementServer.shared();
    protected final Store store = server.store();
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in launch order, so closeScreens can destroy the newest screen first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Created fresh for each test in offerSocketService and destroyed in closeScreens.
     */
    private ServiceController<JWebSocketClientService> socketService;

    /** Android creates the chat socket service when the main screen binds it: so does this. */
    @Before
    public void offerSocketService() {
        socketService = Robolectric.buildService(JWebSocketClientService.class).create();
        // Registers the service's binder under its component name, so a bindService call from the
        // app connects to this instance. Passing null to onBind means no Intent is given.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JWebSocketClientService.class), socketService.get().onBind(null));
    }

    @After
    public void closeScreens() {
        // Going in reverse destroys screens that were started later before the screens that
        // started them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A screen that already finished itself can throw on these calls; catching the
                // error lets the remaining screens still close.
                opened.get(i).pause().stop().destroy();
            } catch (Throwable ignored) {
                // a screen that finished itself
            }
        }
        socketService.destroy();
        // Reset here so that refusals and offline mode from one test do not leak into the next.
        server.refused.clear();
        server.setOffline(false);
    }

    protected <A extends Activity> A open(Class<A> cls) {
        return open(cls, new Intent(app, cls));
    }

    protected <A extends Activity> A open(Class<A> cls, Intent intent) {
        // get returns the Activity that launch has already brought to the resumed state.
        return launch(cls, intent).get();
    }

    /** Opens a screen as open(cls, intent) does, and gives the test its lifecycle (to stop it and come back to it). */
    protected <A extends Activity> ActivityController<A> launch(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown;
        // idle then runs what it posted, such as its first requests.
        controller.setup();
        idle();
        return controller;
    }

    /**
     * The user leaves a screen before the server answers what the action asked for: the action runs while the
     * server waits and returns the screen, which is then destroyed (its presenter lets go of it). The answers
     * arrive after that, refused by the endpoints (ac) given. Fails if handling them crashed the app.
     */
    protected void leaveBeforeTheReply(Supplier<ActivityController<?>> action, String... refused) {
        // The condition is always true, so the action runs after the first check, with no need to
        // wait for the store.
        leaveBeforeTheReply(() -> true, action, refused);
    }

    /** As leaveBeforeTheReply(action, refused), once the server has done what the condition asks of its store. */
    protected void leaveBeforeTheReply(BooleanSupplier stored, Supplier<ActivityController<?>> action,
                                       String... refused) {
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        // The previous handler is saved so the finally block can restore it.
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        // Exceptions that reach the main thread's uncaught handler are collected for the check at
        // the end, instead of ending the run.
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A ten-second deadline on the wall clock.
        long end = System.currentTimeMillis() + 10_000;
        try {
            // Server threads that synchronize on the store can only proceed while store.wait
            // releases the lock, so the server cannot reply between the moment the condition holds
            // and the moment the screen is destroyed.
            synchronized (store) {
                while (!stored.getAsBoolean()) { // the server goes on only while this waits
                    assertTrue("timed out waiting for the server", System.currentTimeMillis() < end);
                    idle();
                    store.wait(20);
                }
                // Called while the lock is still held, so the screen and its presenter are gone
                // before any reply can arrive.
                action.get().pause().stop().destroy();
                // Added before the lock is released, so even the first reply that follows is
                // refused.
                server.refused.addAll(Arrays.asList(refused));
            }
            // Lets the late replies reach the main Looper and be handled, which is where a crash
            // would show up.
            pause(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            // Cleared even when an assertion fails, so later calls are not refused.
            server.refused.clear();
            main.setUncaughtExceptionHandler(handler);
        }
        if (!crashes.isEmpty()) {
            // The first crash is attached as the cause, so its stack trace shows in the failure.
            throw new AssertionError("the app crashed", crashes.get(0));
        }
    }

    /** Opens the screen that the app started last, which must be of the given class. */
    protected <A extends Activity> A next(Class<A> cls) {
        return open(cls, started(cls));
    }

    /** Like next(cls), but the screen's lifecycle stays in the test's hands (to stop it and come back to it). */
    protected <A extends Activity> ActivityController<A> nextKept(Class<A> cls) {
        return launch(cls, started(cls));
    }

    /** The screen the app started last (not opened), which must be of the given class. */
    protected Intent started(Class<?> cls) {
        // getNextStartedActivity removes the Intent it returns, so each call consumes one started
        // screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Compares the full class name of the Intent's component, so a screen of another class
        // fails here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The main screen as the app opens it at its start for a logged-in user: the start screen passes on to it. */
    protected MainPagerAct mainFromStart() {
        open(StartAct.class);
        // The start screen must have started the main screen by the time its setup and idle are
        // done.
        return next(MainPagerAct.class);
    }

    /** The view of the main screen's tab shown by the fragment of this class. */
    protected static View tabView(MainPagerAct main, Class<? extends Fragment> cls) {
        // Returns the view of the first fragment that is an instance of cls, which is null if that
        // fragment has no view yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    protected static void idle() {
        // Runs every task on the main Looper that is due now, without moving the Looper's clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from the server's threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is ten seconds of real time, because replies depend on server threads and
        // not on the Looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling comes before the check, so replies the server posted since the last poll are
            // handled first.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, so the loop never continues past the deadline.
                fail("timed out waiting for " + what);
            }
            try {
                // Sleeping gives the server threads real time to work between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for a while (replies that change nothing one could wait for). */
    protected static void pause(long ms) {
        long until = System.currentTimeMillis() + ms;
        // The condition is on the wall clock, so the main Looper is idled every 20 ms until ms
        // have passed.
        waitUntil("the time to pass", () -> System.currentTimeMillis() > until);
    }

    protected static void waitForToast(String expected) {
        // The message names the latest toast, so a timeout shows what was actually shown.
        waitUntil("toast \"" + expected + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a view as a user would: it must be shown and enabled. */
    protected static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    /** Taps the view with this id inside a view (a tab, a row, a dialog...) as a user would. */
    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        tap(view);
    }

    /** Taps a view as a user would: it must be shown and enabled. */
    protected static void tap(View view) {
        // isShown needs the view and all of its ancestors to be visible and attached, so a view
        // under a hidden parent cannot be tapped.
        assertTrue("a user can't tap " + view, view.isEnabled() && view.isShown());
        // performClick calls the click listener directly; no touch events are sent.
        view.performClick();
        idle();
    }

    /** Taps the shown text (a list row, a tile, a button...): the nearest view around it that listens to taps. */
    protected static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the shown text inside a view, once it is shown: the nearest view around it that listens to taps. */
    protected static void tap(View root, String text) {
        waitUntil("\"" + text + "\" shown", () -> {
            // Moves the Looper's clock forward 20 ms on each poll, so work posted with a delay,
            // such as text shown after an animation, comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(root, text) != null;
        });
        View view = find(root, text);
        // Text views usually sit inside a clickable row or button, so the walk climbs until it
        // reaches a view that has a click listener; the text must lie inside such a view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The shown text view with this text inside the view, or null. */
    protected static TextView find(View view, String text) {
        // Matches only a shown TextView whose whole text equals text, so a view that only contains
        // text as part of a longer string does not match.
        return (TextView) find(view, v -> v.isShown() && v instanceof TextView
                && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view inside this one (itself included), in layout order, that matches; or null. */
    protected static View find(View view, Predicate<View> matches) {
        // Depth-first and in child order, so the first match in layout order is returned, with the
        // view itself checked before its children.
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the text view with this id inside a view (a tab, a row, a dialog...). */
    protected static String text(View root, int id) {
        // A missing id gives a NullPointerException here, and a view that is not a TextView gives
        // a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a user sees on the screen, in layout order, one line per text. */
    protected static String screenText(Activity screen) {
        return shown(screen.getWindow().getDecorView());
    }

    /** The texts a user sees in a view, in layout order, one line per text. */
    protected static String shown(View view) {
        return texts(view, '\n');
    }

    /** The texts a user sees in a view, in layout order, each followed by the separator. */
    protected static String texts(View view, char separator) {
        // An INVISIBLE or GONE view hides its whole subtree; each view's own visibility is checked
        // on the way down.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Empty text views add nothing. Example: a row with "A", a hidden "B" and "C" gives
        // "A\nC\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(separator);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i), separator));
            }
        }
        return out.toString();
    }

    /** The dialog shown last (a confirmation, a picker, a menu...). */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, so if the last dialog was dismissed this fails even when
        // an older dialog is still showing.
        assertTrue("no dialog is shown", d != null && d.isShowing());
        return d;
    }

    /** The texts the dialog shown last shows, one line per text. */
    protected static String dialogText() {
        return shown(dialog().getWindow().getDecorView());
    }

    /** Answers "确定" on the confirmation dialog shown last. */
    protected static void confirm() {
        // The button is found by R.id.dialog_yes inside the latest dialog and tapped with the same
        // checks as any view.
        tap(dialog().findViewById(R.id.dialog_yes));
    }

    /** The user allows the permissions the screen asked for. */
    protected void allow(Activity screen, ShadowActivity.PermissionsRequest asked) {
        // Grants the permissions at the app level first, so later permission checks by the screen
        // also pass.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        idle();
    }

    /**
     * The photo picker the screen started with this intent: the user ticks the files of these names in its grid
     * and taps 完成; the screen gets the picker's result.
     */
    protected void pickPhotos(Activity screen, Intent asked, String... names) {
        // The picker opens with the screen's own Intent, so it sees the same extras, such as the
        // maximum count.
        BGAPhotoPickerActivity picker = open(BGAPhotoPickerActivity.class, asked);
        GridView grid = (GridView) find(picker.getWindow().getDecorView(), v -> v instanceof GridView);
        for (String name : names) {
            int position = -1;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Grid items are file paths matched by their last segment; when several paths
                // match, the last one wins.
                if (((String) grid.getAdapter().getItem(i)).endsWith("/" + name)) {
                    position = i;
                }
            }
            assertTrue("no photo " + name, position >= 0);
            // getChildAt counts only rows that are on screen, so the position is taken relative to
            // the first visible one; the photo must therefore be visible in the grid.
            grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
            idle();
        }
        // The button text depends on the count, for example "完成(2/9)" after two picks with a
        // maximum of 9; a missing extra gives 0.
        tap(picker, "完成(" + names.length + "/" + asked.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0) + ")");
        // The picker must have finished itself after the tap, and its result then goes to the
        // screen.
        returnTo(screen, picker);
    }

    /** Checks an Html5Activity page: its title shown, and the text the server sent for it in the web view. */
    protected static void assertPage(Html5Activity page, String title, String content) {
        // The title must end a line of the screen's text, so it has to be the whole of a text view
        // or end one.
        assertTrue(screenText(page).contains(title + "\n"));
        WebView web = page.findViewById(R.id.webview);
        // getLastLoadData records what was passed to loadData or loadDataWithBaseURL, so a page
        // loaded from a URL never satisfies this wait.
        waitUntil("the page " + title, () -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains(content));
    }

    /** The phone gets the QQ app. */
    protected void installQQ() {
        // Installs a bare PackageInfo in the shadow PackageManager, so looking up that package
        // name succeeds; nothing of the app itself is present.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    /** Hands the result of a screen that finished itself to the screen that started it. */
    protected static void returnTo(Activity caller, Activity finished) {
        // The finished screen must have called finish, otherwise no result would be due.
        assertTrue(finished + " is still open", finished.isFinishing());
        // receiveResult matches the result to the caller's request by the original Intent and
        // delivers it through onActivityResult.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** The titles of the tabs of the screen's tab bar (R.id.tabLayout). */
    protected static List<String> tabTitles(Activity screen) {
        List<String> titles = new ArrayList<>();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // A tab without text gives a NullPointerException here.
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Lets a pager's page-change animation run to its end (the frames a screen would draw). */
    protected static void settle(ViewPager pager) {
        // Stops once scrollX reaches the page's offset, for example 2160 for item 2 with a width
        // of 1080, or after 100 rounds, which is two seconds of Looper time.
        for (int k = 0; k < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll moves the pager one step further along its Scroller, as a frame being
            // drawn would.
            pager.computeScroll();
        }
        idle();
    }

    /** The row at this position of a list, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Measuring and laying out at the list's current size makes the RecyclerView bind the rows
        // around the new position without a drawing pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The holder may appear only after posted work runs, so this polls instead of reading it
        // once.
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The viewer collects the list's first post, which has 10000 collections: it counts on to 1w, is stored, and
     * stays so once the rows are drawn again; a second tap gives back 10000 and undoes it on the server.
     */
    protected void collectPastTenThousandAndBack(RecyclerView list, String viewer, String postId) {
        assertEquals("10000", text(row(list, 0), R.id.tvCollectNum));
        // The row is fetched again after each tap, because rows can be rebound to new views.
        click(row(list, 0), R.id.llCollect);
        assertEquals("1w", text(row(list, 0), R.id.tvCollectNum));
        waitUntil("the collection", () -> store.isCollected(viewer, postId));
        // Rebinding every row from the adapter's data shows that "1w" comes from stored data and
        // not only from the view the tap changed.
        list.getAdapter().notifyDataSetChanged();
        assertEquals("1w", text(row(list, 0), R.id.tvCollectNum));
        assertTrue(row(list, 0).findViewById(R.id.ivCollected).isShown());
        click(row(list, 0), R.id.llCollect);
        assertEquals("10000", text(row(list, 0), R.id.tvCollectNum));
        waitUntil("the collection undone", () -> !store.isCollected(viewer, postId));
    }

    /** Scrolls a list (of a RecyclerRefreshViewWrapper) to its end and pulls its refresh layout up (load more). */
    protected static void pullUp(RecyclerView list) {
        // Brings the last row into view first, so the scrolling below starts close to the end.
        row(list, list.getAdapter().getItemCount() - 1);
        waitUntil("the end of the list", () -> {
            // Scrolls in steps until the list cannot move down any further, which covers rows that
            // load or grow while scrolling.
            list.scrollBy(0, 1000);
            return !list.canScrollVertically(1);
        });
        // The list's parent is the refresh layout, and the drag goes to that parent.
        pull((View) list.getParent(), false);
    }

    /** Scrolls a list (of a RecyclerRefreshViewWrapper) to its top and pulls its refresh layout down (refresh). */
    protected static void pullDown(RecyclerView list) {
        row(list, 0);
        pull((View) list.getParent(), true);
    }

    /** A finger drag over a refresh layout: down from its top (refresh) or up from its bottom (load more). */
    protected static void pull(View refreshLayout, boolean down) {
        // 300 dp converted to pixels; with a density of 2 that is 600 px.
        float distance = refreshLayout.getResources().getDisplayMetrics().density * 300;
        // The drag starts 5 px inside the top edge or the bottom edge, at the horizontal center.
        drag(refreshLayout, refreshLayout.getWidth() / 2f, down ? 5 : refreshLayout.getHeight() - 5, 0,
                down ? distance : -distance);
    }

    /** A finger on the window: down at (x, y) of the view, moved by dx and dy in ten moves, then up. */
    protected static void drag(View view, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        // Touch events are sent to the root view, so the point is turned from view coordinates
        // into window coordinates.
        view.getLocationInWindow(at);
        float fromX = at[0] + x;
        float fromY = at[1] + y;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // All events share the same down time t, which is how they form one gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Example: dy 600 moves the finger 60 px per step, with the steps 10 ms apart; the up
            // event at t+120 comes after the last move.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + dx * i / 10f, fromY + dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, fromX + dx, fromY + dy, 0));
        idle();
    }

    /** No request line that the server got after its first {@code from} holds these texts (e.g. a password). */
    protected void assertNotInUrls(int from, String... texts) {
        List<String> lines = server.requestLines();
        // from must not exceed the number of lines so far; a test usually reads the size before an
        // action and checks only the lines that came after it.
        for (String line : lines.subList(from, lines.size())) {
            for (String text : texts) assertFalse(line, line.contains(text));
        }
    }

    /** Calls the server as the app does (query parameters on a POST) and returns the reply. */
    protected JsonObject call(String query) {
        // A fresh client with a 10-second read timeout, separate from the app's own clients.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        // query begins with the endpoint name, and its parameters follow with "&", for example
        // "user_login&telephone=...".
        Request request = new Request.Builder().url(server.apiUrl() + "api.php?ac=" + query)
                .post(RequestBody.create(null, new byte[0])).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            // The whole reply is parsed as a JSON object, and any error becomes an AssertionError.
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A multipart call to the server, as the app's uploads make it, with the picture in each part named. */
    protected JsonObject upload(String query, byte[] picture, String... parts) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String part : parts) {
            // Every named part carries the same bytes, with a file name of the part name plus
            // ".png".
            multipart.addFormDataPart(part, part + ".png", RequestBody.create(MediaType.parse("image/png"), picture));
        }
        Request request = new Request.Builder().url(server.apiUrl() + "api.php?ac=" + query)
                .post(multipart.build()).build();
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A post made through the server as PublishAct makes one: dynamic_create with these fields ("&title=...&tags=..."),
     * then one dynamic_upload per picture, each of which the server must take. Returns the post's id.
     */
    protected String createPost(String uid, String fields, byte[]... pictures) {
        // Reads dynamic_id from the reply's data, so a failed create fails here with an exception.
        String id = call("dynamic_create&uid=" + uid + fields).getAsJsonObject("data").get("dynamic_id").getAsString();
        for (byte[] picture : pictures) {
            JsonObject reply = upload("dynamic_upload&uid=" + uid + "&dynamicId=" + id, picture, "imgFile");
            // The full reply is the assertion message, so a refused upload shows what the server
            // said.
            assertEquals(reply.toString(), "SUCCESS", reply.get("code").getAsString());
        }
        return id;
    }

    /** A small picture of one colour, as PNG bytes. */
    protected static byte[] png(int colour) {
        // A 48 by 64 ARGB bitmap filled with one colour.
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A PNG picture file of one colour in the folder: a photo on the phone, or what the camera or the album leaves. */
    protected static File pngFile(File dir, String name, int colour) {
        File file = new File(dir, name);
        try {
            // Creates the folder and any missing parents first, and overwrites an existing file of
            // the same name.
            Files.createDirectories(dir.toPath());
            Files.write(file.toPath(), png(colour));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** A phone registered through the server with the SMS code it sent (not logged in). Returns its uid. */
    protected String register(String phone, String password) {
        call("user_getCode&codeType=1&mobile=" + phone);
        // The code is read from the server's store instead of from an SMS, so this relies on the
        // getCode call above having stored one.
        return call("user_reg&mobile=" + phone + "&password=" + password + "&code=" + store.lastCode(phone))
                .getAsJsonObject("data").get("uid").getAsString();
    }

    /** A new account registered through the server with the SMS code it sent, then logged in. Returns its uid. */
    protected String loginNewUser(String phone, String password) {
        register(phone, password);
        // The registration itself stores no login flags; only login does.
        return login(phone, password);
    }

    /** Logs an account in through the server and stores the flags the password login stores. Returns its uid. */
    protected String login(String phone, String password) {
        JsonObject user = call("user_login&telephone=" + phone + "&password=" + password).getAsJsonObject("data");
        // These are the flags read by the checks in assertLoggedInAs, such as TOKEN, UID and
        // ISBINDPHONE.
        SharedManager.setFlag("TOKEN", user.get("token").getAsString());
        SharedManager.setFlag("UID", user.get("uid").getAsString());
        SharedManager.setFlag("NICK_NAME", user.get("nickname").getAsString());
        SharedManager.setFlag("PHONE", phone);
        SharedManager.setFlag("NEW_USER", 0);
        SharedManager.setFlag("ISBINDPHONE", true);
        return user.get("uid").getAsString();
    }

    /** The flags of a logged-in account, as every login stores them. */
    protected void assertLoggedInAs(String phone) {
        String uid = store.userByPhone(phone).uid;
        // The token only has to be one of the user's tokens, since each login can add another one.
        assertTrue(uid.equals(SharedManager.getStringFlag("UID"))
                && store.userByPhone(phone).tokens.contains(SharedManager.getStringFlag("TOKEN"))
                && SharedManager.getBooleanFlag("ISBINDPHONE"));
    }

    /** Types the phone, taps 发验证码 and waits for the code; returns the code the server sent. */
    protected String sendCode(Activity screen, String phone) {
        // Clears earlier toasts, so an old toast with the same text cannot satisfy the wait below.
        ShadowToast.reset();
        type(screen, R.id.etPhone, phone);
        click(screen, R.id.btnSendCode);
        waitForToast("验证码已发送，请注意查收");
        // While the countdown runs, the button text ends in " S".
        assertTrue(text(screen, R.id.btnSendCode).endsWith(" S")); // the countdown runs
        return store.lastCode(phone);
    }

    /** A sign-in identity (UMeng's data of a QQ or WeChat account) from its keys and values. */
    protected static Map<String, String> identity(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Keys and values come in pairs, for example identity("a", "1", "b", "2"); an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /** The SMS code or mail the server sent last. */
    protected Store.SentCode lastSent() {
        // The last entry of sentCodes; if nothing has been sent yet, the list is empty and this
        // throws.
        return store.sentCodes().get(store.sentCodes().size() - 1);
    }
}
