/*
 * Opens the four kinds of profile screen, either from the circle tab or directly with an m_uid
 * extra. It checks the header and each tab page against the seeded store. Header and most checks
 * first wait for the ViewPager's adapter, which is set only once the profile's requests succeed; a
 * refused request leaves it null until a pull-down asks again. Tab lists page by 15, and
 * server.refused makes chosen endpoints fail so the retry paths can be checked. Unknown users and
 * a recreated activity are covered too.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.circle.CircleScreenTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job 3: the four profile screens with their tabs, and the paging of the tabs. */
public class ProfilesTest extends CircleScreenTest {

    @Test
    public void modelPhotographerCompanyAndCommonUserProfilesShowTheirHeaderAndTabs() {
        String friend = register("13900070401", "secret12");
        // The friend's post reuses the bytes of the first seeded post's first image, so it has a
        // real file to show.
        createPost(friend, "&title=校园里的银杏&tags=1", store.file(store.posts().get(0).imgs.get(0).img));
        loginNewUser("13900070400", "secret12");
        View tab = openCircleTab();

        click(row(tab.findViewById(R.id.recModle), 0), R.id.viewModle);
        ModelDetailAct model = next(ModelDetailAct.class);
        assertTrue(header(model).matches("林小暖\n模特\n女\n广州市/女/168cm/48kg\n关注 \n\\d+\n粉丝 \n\\d+\n关注\n私信\n分享\n"));
        assertEquals("[动态, 作品, 简介]", tabTitles(model).toString());
        List<String> dynamics = rows(tabList(model, 0));
        // Dynamics of the seeded model include a follow and a published work, each with its fixed
        // seed time.
        assertTrue(dynamics.contains("林小暖\n2024-05-04 10:00:00\n关注了用户\n#阿杰摄影\n"));
        assertTrue(dynamics.contains("林小暖\n2024-05-20 15:30:00\n发布了作品\n#夏日午后的阳光与微风\n"));
        assertTrue(rows(tabList(model, 1)).contains("4\n2024-05-12 11:00:00\n"));
        assertEquals("简介\n平面模特，喜欢日系与街拍风格，欢迎约拍。\n联系方式\n电话\n13800000001\n微信\nnuan_lin\n微博\n林小暖Nuan\n"
                + "邮箱\n地址\n广东省广州市天河区\n提供服务\n平面模特、礼仪模特\n", shown(tabPage(model, 2)));

        click(row(tab.findViewById(R.id.recPhotographer), 0), R.id.viewPhotographer);
        PhotographerDetailAct photographer = next(PhotographerDetailAct.class);
        assertTrue(header(photographer).matches("阿杰摄影\n摄影师\n深圳市/男/178cm/70kg\n广东省深圳市南山区\n人像摄影、婚纱摄影\n"
                + "关注 \n\\d+\n粉丝 \n\\d+\n关注\n私信\n分享\n"));
        assertEquals("[动态, 作品, 简介]", tabTitles(photographer).toString());
        assertTrue(rows(tabList(photographer, 1)).contains("4\n2024-05-22 18:40:00\n"));
        assertTrue(shown(tabPage(photographer, 2)).contains("专注人像与婚纱旅拍八年。"));

        click(row(tab.findViewById(R.id.recCompany), 0), R.id.viewCompany);
        CompanyDetailAct company = next(CompanyDetailAct.class);
        assertTrue(header(company).matches("广州时光影像文化传播有限公司\n机构\n关注 \n\\d+\n粉丝 \n\\d+\n关注\n私信\n分享\n"));
        assertEquals("[摄影作品, 公司简介]", tabTitles(company).toString());
        assertTrue(rows(tabList(company, 0)).contains("3\n2024-05-15 13:00:00\n"));
        assertTrue(shown(tabPage(company, 1)).startsWith("简介\n时光影像成立于2015年，提供人像写真、婚纱摄影与商业拍摄服务。\n"));

        // Row 1 is the friend, because the logged-in user registered last and takes row 0.
        click(row(tab.findViewById(R.id.recYanYou), 1), R.id.viewYanYou);
        CommUserDetailAct user = next(CommUserDetailAct.class);
        // A fresh common user has an exact header: no follows and no fans.
        assertEquals("颜友0401\n普通用户\n关注 \n0\n粉丝 \n0\n关注\n私信\n分享\n", header(user));
        assertTrue(rows(tabList(user, 0)).get(0).matches("颜友0401\n\\S+ \\S+\n发布了作品\n#校园里的银杏\n"));
        assertTrue(rows(tabList(user, 1)).get(0).matches("1\n\\S+ \\S+\n"));
    }

    @Test
    public void dynamicsAndWorksTabsPageByFifteen() {
        String me = loginNewUser("13900070500", "secret12");
        byte[] photo = store.file(store.posts().get(0).imgs.get(0).img);
        // Sixteen posts, one more than a page, numbered so the 16th is newest and shows first and
        // the 1st shows last.
        for (int i = 1; i <= 16; i++) createPost(me, "&title=第" + i + "组作品&tags=1", photo);
        View tab = openCircleTab();
        click(row(tab.findViewById(R.id.recYanYou), 0), R.id.viewYanYou);
        CommUserDetailAct profile = next(CommUserDetailAct.class);

        RecyclerView dynamics = tabList(profile, 0);
        assertEquals(15, dynamics.getAdapter().getItemCount());
        assertTrue(shown(row(dynamics, 0)).matches("颜友0500\n\\S+ \\S+\n发布了作品\n#第16组作品\n"));
        pullUp(dynamics);
        waitUntil("the 16th dynamic", () -> dynamics.getAdapter().getItemCount() == 16);
        assertTrue(shown(row(dynamics, 15)).endsWith("发布了作品\n#第1组作品\n"));
        // After all 16 rows are shown, a further pull-up only brings the end toast.
        pullUp(dynamics);
        waitForToast("到底了哦~");
        failedLoadMoreIsAskedAgain(dynamics, "user_myHandleList");

        RecyclerView works = tabList(profile, 1);
        assertEquals(15, works.getAdapter().getItemCount());
        pullUp(works);
        waitUntil("the 16th work", () -> works.getAdapter().getItemCount() == 16);
        assertTrue(shown(row(works, 15)).startsWith("1\n"));
        failedLoadMoreIsAskedAgain(works, "user_myWorks");
    }

    /** A load-more the server refuses ends with its message; the next pull asks again and reaches the end. */
    private void failedLoadMoreIsAskedAgain(RecyclerView list, String endpoint) {
        // Adding the endpoint makes the server refuse it, which the app shows as the busy toast;
        // clearing it lets the next pull succeed.
        server.refused.add(endpoint);
        pullUp(list);
        waitForToast("服务器繁忙，请稍后再试");
        server.refused.clear();
        pullUp(list);
        // All rows are already shown, so the retried pull reaches the end instead of adding rows.
        waitForToast("到底了哦~");
    }

    /** When one of a profile's requests fails, a pull down asks again and the tabs come. */
    @Test
    public void aFailedRequestOfAProfileIsAskedAgainOnAPull() {
        loginNewUser("13900070460", "secret12");
        // Each pair is a seeded uid and the endpoint refused while that profile opens.
        String[][] profiles = {{"10001", "user_myHandleList"}, {"10003", "user_myWorks"}, {"10005", "user_myWorks"},
                {"10007", "user_myHandleList"}};
        List<Class<? extends FragmentActivity>> screens = Arrays.asList(ModelDetailAct.class, PhotographerDetailAct.class,
                CompanyDetailAct.class, CommUserDetailAct.class);
        for (int i = 0; i < 4; i++) {
            server.refused.add(profiles[i][1]);
            FragmentActivity profile = open(screens.get(i), new Intent(app, screens.get(i)).putExtra("m_uid", profiles[i][0]));
            waitForToast("服务器繁忙，请稍后再试");
            // The header still loads despite the refused request, while the tabs stay absent.
            waitUntil("the profile", () -> !text(profile, R.id.tvNickName).isEmpty());
            assertEquals(null, ((ViewPager) profile.findViewById(R.id.vp)).getAdapter());
            server.refused.clear();
            // Clearing the earlier toast lets the final check prove that the retry raised no new
            // message.
            ShadowToast.reset();
            pull(profile.findViewById(R.id.baseRefreshLayout), true);
            // Called for its wait: it returns only once the tab adapter is set, that is, once the
            // retry succeeded.
            header(profile);
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        }
    }

    /** A rotation makes the profile anew from its saved state: its tabs come again. */
    @Test
    public void aRotatedProfileShowsItsTabsAgain() {
        ActivityController<ModelDetailAct> controller = launch(ModelDetailAct.class,
                new Intent(app, ModelDetailAct.class).putExtra("m_uid", "10001"));
        assertTrue(shown(tabPage(controller.get(), 2)).contains("平面模特，喜欢日系与街拍风格"));
        // Recreating builds a new activity instance, so controller.get() must be called again to
        // reach it.
        controller.recreate();
        ModelDetailAct model = controller.get();
        assertTrue(header(model).startsWith("林小暖\n"));
        assertTrue(shown(tabPage(model, 2)).contains("平面模特，喜欢日系与街拍风格"));
        assertTrue(rows(tabList(model, 1)).contains("4\n2024-05-12 11:00:00\n"));
    }

    /**
     * A profile whose user the server doesn't know (gone since the row was loaded) shows the server's message;
     * chat, follow and share have no one to go to and do nothing.
     */
    @Test
    public void aProfileOfAnUnknownUserShowsTheServerMessage() {
        loginNewUser("13900070450", "secret12");
        installQQ();
        // Taken before any profile opens; the end compares against it to show that no follow was
        // sent.
        int follows = store.follows().size();
        for (Class<? extends FragmentActivity> cls : Arrays.asList(ModelDetailAct.class, PhotographerDetailAct.class,
                CompanyDetailAct.class, CommUserDetailAct.class)) {
            ShadowToast.reset();
            FragmentActivity profile = open(cls, new Intent(app, cls).putExtra("m_uid", "99999"));
            waitForToast("用户不存在");
            click(profile, R.id.btnChat);
            click(profile, R.id.btnSubscribe);
            // The model screen's share view has a different id from the other three screens.
            click(profile, cls == ModelDetailAct.class ? R.id.tvShare : R.id.ivShare);
            // The share dialog still opens, but tapping QQ, installed above, must start nothing.
            tap(dialog().findViewById(R.id.ll_qq));
            assertEquals(null, shadowOf(app).getNextStartedActivity());
            assertFalse(profile.isFinishing());
        }
        assertEquals(follows, store.follows().size());
    }

    private static String header(FragmentActivity profile) {
        waitUntil("the tabs", () -> ((ViewPager) profile.findViewById(R.id.vp)).getAdapter() != null);
        String appBar = shown(profile.findViewById(R.id.appBar));
        // lastIndexOf finds where the last "分享" starts, and the +3 keeps its two characters and
        // the newline, cutting off the tab titles after it.
        return appBar.substring(0, appBar.lastIndexOf("分享\n") + 3);
    }
}
