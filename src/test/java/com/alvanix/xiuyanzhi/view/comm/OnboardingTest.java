/*
 * Walks a new user through the three onboarding screens. WelcomeOneAct takes sex, birthday and
 * region, WelcomeTwoAct the role, and WelcomeThreeAct the tags. The choices are carried forward in
 * a `Welcome` extra and committed in one request on the last step. Each test starts with the
 * NEW_USER flag at 1. It then checks the server store's user and the flags after the commit. This
 * holds whether the user stays, leaves before the reply, or has a first submit refused.
 */
package com.alvanix.xiuyanzhi.view.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.activity.AreaListAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.request.Welcome;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import server.Store;

import java.util.Arrays;
import java.util.List;

/** New-user onboarding: sex, birthday, region, role and tags reach the server, then the main screen opens. */
public class OnboardingTest extends AccountTestBase {

    /** Taps the list row (the row view has the given id) that shows the text, once the list shows it. */
    private static void tapRow(Activity screen, String text, int rowId) {
        // List rows load asynchronously, so it waits until a view showing the text exists. It then
        // climbs from that text view to its ancestor with `rowId`, which must exist or the climb
        // runs off the top of the tree.
        waitUntil("a row " + text, () -> find(screen.getWindow().getDecorView(), text) != null);
        View row = find(screen.getWindow().getDecorView(), text);
        while (row.getId() != rowId) row = (View) row.getParent();
        // Only a row that is actually on screen may be tapped.
        assertTrue(row.isShown());
        row.performClick();
        // Runs the queued main-thread work, so the click's effects are visible to the next step.
        idle();
    }

    @Test
    public void sexBirthdayRegionRoleAndTagsReachTheServer() {
        String phone = "13900040701";
        loginNewUser(phone, "pass1234");
        SharedManager.setFlag("NEW_USER", 1);
        WelcomeOneAct one = open(WelcomeOneAct.class);
        click(one, R.id.llFemale);
        assertTrue(one.findViewById(R.id.llFemale).isSelected() && !one.findViewById(R.id.llMale).isSelected());

        click(one, R.id.llBorthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 4 is May. The screen shows it as 1996年05月08日,
        // and the store receives 1996-05-08.
        picker.updateDate(1996, 4, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1996年05月08日", text(one, R.id.tvBorthday));

        click(one, R.id.llLocation);
        AreaListAct areas = next(AreaListAct.class);
        // Province, city and district are picked in turn in the same AreaListAct, each tap
        // reloading the list with the next level.
        tapRow(areas, "广东省", R.id.llViewArea);
        tapRow(areas, "广州市", R.id.llViewArea);
        tapRow(areas, "天河区", R.id.llViewArea);
        // Hands the area screen's result back to WelcomeOneAct, whose location text then joins the
        // three names.
        returnTo(one, areas);
        assertEquals("广东省广州市天河区", text(one, R.id.tvLocation));

        click(one, R.id.btnNext);
        WelcomeTwoAct two = next(WelcomeTwoAct.class);
        click(two, R.id.tvModel);
        click(two, R.id.btnNext);
        WelcomeThreeAct three = next(WelcomeThreeAct.class);
        tapRow(three, "人像", R.id.llTab);
        tapRow(three, "街拍", R.id.llTab);
        click(three, R.id.btnCommit);
        // The commit's reply is asynchronous. It waits until an activity start is pending before
        // taking the main screen.
        waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        next(MainPagerAct.class);

        Store.User user = store.userByPhone(phone);
        assertEquals(Arrays.asList("2", "1996-05-08", "440000", "440100", "440106", "广东省广州市天河区"),
                Arrays.asList(user.sex, user.birthday, user.provinceId, user.cityId, user.areaId, user.area));
        assertEquals(3, user.grade);
        // The tags picked as 人像 and 街拍 are stored by id as "1" and "3".
        assertEquals(Arrays.asList("1", "3"), user.tags);
        assertEquals(0, user.newUser);
        assertEquals(0, SharedManager.getIntFlag("NEW_USER"));
        assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());
    }

    /** The choices are saved after the user left the last step: the app goes on, and keeps the login as bound. */
    @Test
    public void choicesSavedAfterTheUserLeft() {
        String phone = "13900040702";
        loginNewUser(phone, "pass1234");
        SharedManager.setFlag("NEW_USER", 1);
        SharedManager.clearFlag("ISBINDPHONE"); // a WeChat or QQ sign-in sends an account with no choices here unset
        Welcome welcome = new Welcome();
        welcome.sex = 1;
        welcome.birthday = "1994-10-02";
        welcome.grade = 4;
        // The extra stands in for the earlier two steps' choices, so the test can start directly
        // on the last step.
        ActivityController<WelcomeThreeAct> three = launch(WelcomeThreeAct.class,
                new Intent(app, WelcomeThreeAct.class).putExtra("welcome", welcome));
        tapRow(three.get(), "街拍", R.id.llTab);
        // The lambda taps commit and hands the controller to `leaveBeforeTheReply`, so the screen
        // is gone while the request is still outstanding.
        leaveBeforeTheReply(() -> {
            click(three.get(), R.id.btnCommit);
            return three;
        });
        // Even with the screen gone, the store holds the tag (街拍 is "3") and ISBINDPHONE is back
        // to true.
        assertEquals(Arrays.asList("3"), store.userByPhone(phone).tags);
        assertTrue(SharedManager.getBooleanFlag("ISBINDPHONE"));
    }

    /**
     * The tag step on a small screen: the grid scrolls and its cells are reused, each showing its own tag's
     * choice. A submit refused for an expired session can be made again.
     */
    @Test
    @Config(qualifiers = "h400dp")
    public void tagCellsShowTheirOwnChoiceAndARefusedSubmitCanBeRepeated() {
        String phone = "13900040712";
        loginNewUser(phone, "pass1234");
        SharedManager.setFlag("NEW_USER", 1);
        Welcome welcome = new Welcome();
        welcome.sex = 1;
        welcome.grade = 2;
        WelcomeThreeAct three = open(WelcomeThreeAct.class, new Intent(app, WelcomeThreeAct.class).putExtra("welcome", welcome));
        List<String> picked = Arrays.asList("人像", "风景", "街拍"); // the first row
        for (String tag : picked) {
            tapRow(three, tag, R.id.llTab);
        }
        GridView grid = three.findViewById(R.id.gvTag);
        // Two steps of 200 down, then two back up. After each step, every visible cell's check
        // icon and name must be selected exactly when its tag was picked.
        for (int step : new int[]{200, 200, -200, -200}) { // to the end and back
            grid.scrollListBy(step);
            idle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                String tag = text(grid.getChildAt(i), R.id.tvName);
                assertEquals(tag, picked.contains(tag), grid.getChildAt(i).findViewById(R.id.ivCheck).isSelected());
                assertEquals(tag, picked.contains(tag), grid.getChildAt(i).findViewById(R.id.tvName).isSelected());
            }
        }

        // The server refuses the expired token. The test then checks that the refusal leaves no
        // dialog showing and that the same button can submit again.
        SharedManager.setFlag("TOKEN", "expired");
        click(three, R.id.btnCommit);
        waitForToast("登录已失效，请重新登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(three, R.id.btnCommit);
        waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // 人像, 风景 and 街拍 are stored as "1", "2" and "3".
        assertEquals(Arrays.asList("1", "2", "3"), store.userByPhone(phone).tags);
    }
}
