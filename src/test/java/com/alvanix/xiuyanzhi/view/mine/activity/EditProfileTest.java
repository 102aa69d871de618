/*
 * Walks the profile editor opened from the mine tab or from the settings. Each row opens its own
 * edit screen, whose result flows back to UserDetailAct through returnTo. The test then compares
 * the screen text, the store's user record and the mine tab. save drives an edit screen through to
 * its result. leaveOnSave instead closes the screen while the save request is still out, showing
 * that late answers, saved or refused, leave the app running and the store consistent.
 */
package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import server.Store;

/** Job 3: editing my profile from the mine tab; each change is stored and shown. */
public class EditProfileTest extends MineScreens {

    @Test
    public void everyFieldIsStoredAndShown() {
        String me = loginNewUser("13900080021", "abc12345");
        MainPagerAct main = openMineTab();
        click(mine(main), R.id.llUserDetail);
        UserDetailAct detail = next(UserDetailAct.class);
        assertEquals(me, text(detail, R.id.tvId));

        click(detail, R.id.llNickname);
        ModifyNicknameAct nickname = next(ModifyNicknameAct.class);
        // An empty nickname is refused on the client with a toast and the screen stays open, so
        // the same screen is reused for the real value.
        type(nickname, R.id.etNickname, "");
        click(nickname, R.id.tvPublish);
        waitForToast("请输入0-20个字");
        save(detail, nickname, R.id.etNickname, "八号");

        click(detail, R.id.llIntroduce);
        save(detail, next(ModifyIntroduceAct.class), R.id.etIntroduce, "喜欢拍风景的人");

        click(detail, R.id.llSex);
        // Sex is chosen in a dialog, not a separate screen. It is saved straight away, and the row
        // changes once the answer arrives.
        click(dialog().getWindow().getDecorView(), R.id.rbtnFemale);
        waitUntil("the sex saved", () -> text(detail, R.id.tvSex).equals("女"));

        click(detail, R.id.llShenGao);
        save(detail, next(ModifyShengaoAct.class), R.id.etShengao, "168");

        click(detail, R.id.llTiZhong);
        save(detail, next(ModifyTizhongAct.class), R.id.etTizhong, "50");

        click(detail, R.id.llWeibo);
        save(detail, next(ModifyWeiboAct.class), R.id.etWeibo, "八号爱拍照");

        click(detail, R.id.llLocation);
        AreaListAct area = next(AreaListAct.class);
        View list = area.findViewById(R.id.recyclerView);
        tap(list, "浙江省");
        waitUntil("the cities", () -> find(list, "杭州市") != null);
        // A pull on the list goes back to the province level, so the whole chain is tapped again
        // from the top.
        pullDown((RecyclerView) list); // back to the provinces, and the choice starts over
        tap(list, "浙江省");
        tap(list, "杭州市");
        tap(list, "西湖区");
        // The area screen closes itself after a district is chosen.
        waitUntil("the region saved", area::isFinishing);
        returnTo(detail, area);

        String shown = screenText(detail);
        for (String value : new String[]{"八号", "喜欢拍风景的人", "女", "168cm", "50kg", "八号爱拍照", "浙江省杭州市西湖区"}) {
            // Each value must end a line of the screen text, so a value that is only the start of
            // a longer text fails. Height and weight are shown with their units.
            assertEquals(value, true, shown.contains(value + "\n"));
        }
        Store.User stored = store.user(me);
        // The store keeps sex as the code 2 and the area as both an id and its joined name.
        assertEquals("八号|喜欢拍风景的人|2|168|50|八号爱拍照|330106|浙江省杭州市西湖区", String.join("|", stored.nickname,
                stored.introduce, stored.sex, stored.shengao, stored.tizhong, stored.weibo, stored.areaId, stored.area));

        detail.finish();
        // Back on the main screen, the mine tab shows the new nickname and introduction without
        // being opened again.
        returnTo(main, detail);
        assertEquals("八号", text(mine(main), R.id.tvNickName));
        assertEquals("喜欢拍风景的人", text(mine(main), R.id.tvIntroduce));
    }

    /** Edits whose answers (saved or refused) come after the user left their screen: the app goes on. */
    @Test
    public void answersAfterTheUserLeft() {
        String me = loginNewUser("13900080023", "abc12345");
        MainPagerAct main = openMineTab();
        click(mine(main), R.id.llUserDetail);
        ActivityController<UserDetailAct> detail = nextKept(UserDetailAct.class);
        // Edits are made in pairs on one kept detail screen, and the second edit of each pair
        // names its call as refused. The store therefore keeps the first values: 九号, 喜欢拍山水的人 and
        // 172.
        leaveOnSave(detail.get(), R.id.llNickname, ModifyNicknameAct.class, R.id.etNickname, "九号");
        leaveOnSave(detail.get(), R.id.llNickname, ModifyNicknameAct.class, R.id.etNickname, "十号",
                "userInfo_updateNickname");
        leaveOnSave(detail.get(), R.id.llIntroduce, ModifyIntroduceAct.class, R.id.etIntroduce, "喜欢拍山水的人");
        leaveOnSave(detail.get(), R.id.llIntroduce, ModifyIntroduceAct.class, R.id.etIntroduce, "喜欢拍人像的人",
                "userInfo_updateIntroduce");
        leaveOnSave(detail.get(), R.id.llShenGao, ModifyShengaoAct.class, R.id.etShengao, "172");
        assertEquals("九号|喜欢拍山水的人|172", store.user(me).nickname + "|" + store.user(me).introduce + "|"
                + store.user(me).shengao);

        click(detail.get(), R.id.llSex);
        // The sex dialog's choice is sent, and the detail screen closes before the answer arrives.
        // The store still ends at 2.
        leaveBeforeTheReply(() -> {
            click(dialog().getWindow().getDecorView(), R.id.rbtnFemale);
            return detail;
        });
        assertEquals("2", store.user(me).sex);
    }

    /** Opens an edit screen of the profile, types the value and taps 保存, then leaves before the answer. */
    private void leaveOnSave(UserDetailAct detail, int row, Class<? extends Activity> cls, int field, String value,
                             String... refused) {
        click(detail, row);
        // The edit screen is kept by hand so that the helper can close it mid-request.
        ActivityController<? extends Activity> edit = nextKept(cls);
        type(edit.get(), field, value);
        leaveBeforeTheReply(() -> {
            click(edit.get(), R.id.tvPublish);
            return edit;
        }, refused);
    }

    /** Types the value on an edit screen of the profile and taps 保存 (tvPublish); the profile gets the screen's result. */
    private static void save(UserDetailAct detail, Activity edit, int field, String value) {
        type(edit, field, value);
        click(edit, R.id.tvPublish);
        // On success the edit screen finishes itself, and only then does returnTo deliver its
        // result to the detail screen.
        waitUntil(value + " saved", edit::isFinishing);
        returnTo(detail, edit);
    }

    @Test
    public void editsThroughTheSettingsReachTheMineTab() {
        loginNewUser("13900080022", "abc12345");
        MainPagerAct main = openMineTab();
        SettingAct settings = openSettings(main);
        click(settings, R.id.llUserDetail);
        UserDetailAct detail = next(UserDetailAct.class);
        click(detail, R.id.llNickname);
        save(detail, next(ModifyNicknameAct.class), R.id.etNickname, "二十二号");
        detail.finish();
        returnTo(settings, detail);
        settings.finish();
        returnTo(main, settings);
        // The same editor reached through the settings: the mine tab shows the new nickname once
        // both screens in between are closed.
        assertEquals("二十二号", text(mine(main), R.id.tvNickName));
    }
}
