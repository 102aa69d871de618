package com.alvanix.xiuyanzhi.view.mine.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.mine.MineScreens;

import org.junit.Test;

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
        type(nickname, R.id.etNickname, "");
        click(nickname, R.id.tvPublish);
        waitForToast("请输入0-20个字");
        type(nickname, R.id.etNickname, "八号");
        click(nickname, R.id.tvPublish);
        waitUntil("the nickname saved", nickname::isFinishing);
        returnTo(detail, nickname);

        click(detail, R.id.llIntroduce);
        ModifyIntroduceAct introduce = next(ModifyIntroduceAct.class);
        type(introduce, R.id.etIntroduce, "喜欢拍风景的人");
        click(introduce, R.id.tvPublish);
        waitUntil("the introduction saved", introduce::isFinishing);
        returnTo(detail, introduce);

        click(detail, R.id.llSex);
        click(dialog().getWindow().getDecorView(), R.id.rbtnFemale);
        waitUntil("the sex saved", () -> text(detail, R.id.tvSex).equals("女"));

        click(detail, R.id.llShenGao);
        ModifyShengaoAct height = next(ModifyShengaoAct.class);
        type(height, R.id.etShengao, "168");
        click(height, R.id.tvPublish);
        waitUntil("the height saved", height::isFinishing);
        returnTo(detail, height);

        click(detail, R.id.llTiZhong);
        ModifyTizhongAct weight = next(ModifyTizhongAct.class);
        type(weight, R.id.etTizhong, "50");
        click(weight, R.id.tvPublish);
        waitUntil("the weight saved", weight::isFinishing);
        returnTo(detail, weight);

        click(detail, R.id.llWeibo);
        ModifyWeiboAct weibo = next(ModifyWeiboAct.class);
        type(weibo, R.id.etWeibo, "八号爱拍照");
        click(weibo, R.id.tvPublish);
        waitUntil("the weibo saved", weibo::isFinishing);
        returnTo(detail, weibo);

        click(detail, R.id.llLocation);
        AreaListAct area = next(AreaListAct.class);
        View list = area.findViewById(R.id.recyclerView);
        tap(list, "浙江省");
        tap(list, "杭州市");
        tap(list, "西湖区");
        waitUntil("the region saved", area::isFinishing);
        returnTo(detail, area);

        String shown = screenText(detail);
        for (String value : new String[]{"八号", "喜欢拍风景的人", "女", "168cm", "50kg", "八号爱拍照", "浙江省杭州市西湖区"}) {
            assertEquals(value, true, shown.contains(value + "\n"));
        }
        Store.User stored = store.user(me);
        assertEquals("八号|喜欢拍风景的人|2|168|50|八号爱拍照|330106|浙江省杭州市西湖区", String.join("|", stored.nickname,
                stored.introduce, stored.sex, stored.shengao, stored.tizhong, stored.weibo, stored.areaId, stored.area));

        detail.finish();
        returnTo(main, detail);
        assertEquals("八号", text(mine(main), R.id.tvNickName));
        assertEquals("喜欢拍风景的人", text(mine(main), R.id.tvIntroduce));
    }

    @Test
    public void editsThroughTheSettingsReachTheMineTab() {
        loginNewUser("13900080022", "abc12345");
        MainPagerAct main = openMineTab();
        click(mine(main), R.id.btnSetting);
        SettingAct settings = next(SettingAct.class);
        click(settings, R.id.llUserDetail);
        UserDetailAct detail = next(UserDetailAct.class);
        click(detail, R.id.llNickname);
        ModifyNicknameAct nickname = next(ModifyNicknameAct.class);
        type(nickname, R.id.etNickname, "二十二号");
        click(nickname, R.id.tvPublish);
        waitUntil("the nickname saved", nickname::isFinishing);
        returnTo(detail, nickname);
        detail.finish();
        returnTo(settings, detail);
        settings.finish();
        returnTo(main, settings);
        assertEquals("二十二号", text(mine(main), R.id.tvNickName));
    }
}
