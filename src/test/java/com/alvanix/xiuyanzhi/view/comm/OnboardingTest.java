package com.alvanix.xiuyanzhi.view.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.activity.AreaListAct;
import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_network.request.Welcome;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import server.Store;

import java.util.Arrays;

/** New-user onboarding: sex, birthday, region, role and tags reach the server, then the main screen opens. */
public class OnboardingTest extends AccountTestBase {

    /** Taps the list row (the row view has the given id) that shows the text, once the list shows it. */
    private static void tapRow(Activity screen, String text, int rowId) {
        waitUntil("a row " + text, () -> find(screen.getWindow().getDecorView(), text) != null);
        View row = find(screen.getWindow().getDecorView(), text);
        while (row.getId() != rowId) row = (View) row.getParent();
        assertTrue(row.isShown());
        row.performClick();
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
        picker.updateDate(1996, 4, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1996年05月08日", text(one, R.id.tvBorthday));

        click(one, R.id.llLocation);
        AreaListAct areas = next(AreaListAct.class);
        tapRow(areas, "广东省", R.id.llViewArea);
        tapRow(areas, "广州市", R.id.llViewArea);
        tapRow(areas, "天河区", R.id.llViewArea);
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
        waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        next(MainPagerAct.class);

        Store.User user = store.userByPhone(phone);
        assertEquals(Arrays.asList("2", "1996-05-08", "440000", "440100", "440106", "广东省广州市天河区"),
                Arrays.asList(user.sex, user.birthday, user.provinceId, user.cityId, user.areaId, user.area));
        assertEquals(3, user.grade);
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
        ActivityController<WelcomeThreeAct> three = launch(WelcomeThreeAct.class,
                new Intent(app, WelcomeThreeAct.class).putExtra("welcome", welcome));
        tapRow(three.get(), "街拍", R.id.llTab);
        leaveBeforeTheReply(() -> {
            click(three.get(), R.id.btnCommit);
            return three;
        });
        assertEquals(Arrays.asList("3"), store.userByPhone(phone).tags);
        assertTrue(SharedManager.getBooleanFlag("ISBINDPHONE"));
    }
}
