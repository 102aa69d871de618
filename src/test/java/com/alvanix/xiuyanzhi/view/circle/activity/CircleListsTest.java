/*
 * Drives the circle tab's "more" links into the full-list screens against the test server, and
 * checks three things: the users list and the activity feed load fifteen rows per pull-up, a
 * pull-down resets to page one, and rows open the matching profiles. Expected counts come from the
 * shared store, not fixed numbers, so the seed data can change without breaking the page-size
 * checks. The role-list test raises fresh accounts to grade 4 so the photographer list needs a
 * second page. It puts them back to grade 2 in a finally block. Pickers are found as the latest
 * popup window Robolectric recorded.
 */
package com.alvanix.xiuyanzhi.view.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.circle.CircleScreenTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.Store;

/** Job 2: the five full lists, paged by 15, and the pickers of the three role lists. */
public class CircleListsTest extends CircleScreenTest {

    @Test
    public void latestUsersAndActivityFeedPageByFifteen() {
        // Registers users only until the store holds 17, so the list needs at least two pages of
        // 15; the index only varies the phone numbers.
        for (int i = 0; store.users().size() < 17; i++) register("139000702" + (10 + i), "secret12");
        String friend = register("13900070201", "secret12");
        String me = loginNewUser("13900070200", "secret12");
        // Makes the new user follow the friend on the server, so the user's row shows one follow
        // and the feed starts with a follow activity.
        call("fans_followFans&uid=" + me + "&to_id=" + friend + "&mid=14");
        // Read after every registration, this total is the row count the list must reach after the
        // last pull-up.
        int users = store.users().size();
        View tab = openCircleTab();

        click(tab, R.id.tvMoreYanYou);
        YanYouListAct latest = next(YanYouListAct.class);
        RecyclerView list = list(latest);
        waitUntil("a page of users", () -> list.getAdapter().getItemCount() == 15);
        // The user who logged in last comes first; its follow count of 1 comes from the follow
        // call above.
        assertEquals("颜友0200\n职业类型:\n关注: 1\n粉丝: 0\n下载数: 0\n收藏: 0\n关注\n", shown(row(list, 0)));
        // Each pull-up must add a full page or, at the end, the remainder: with 17 users, 15 rows
        // become 17, not 30.
        while (list.getAdapter().getItemCount() < users) {
            // Captured before the pull so the wait compares against the count of the previous
            // page.
            int shown = list.getAdapter().getItemCount();
            pullUp(list);
            waitUntil("the next page", () -> list.getAdapter().getItemCount() == Math.min(shown + 15, users));
        }
        // Compares sorted nicknames, so every user must appear exactly once whatever order the
        // list uses.
        List<String> names = rows(list).stream().map(r -> r.split("\n")[0]).sorted().collect(Collectors.toList());
        assertEquals(store.users().stream().map(u -> u.nickname).sorted().collect(Collectors.toList()), names);
        String model = rows(list).stream().filter(r -> r.startsWith("林小暖")).findFirst().get();
        assertTrue(model, model.matches("林小暖\n广州市/女/168cm/48kg\n职业类型:平面模特、礼仪模特\n关注: \\d+\n粉丝: \\d+\n"
                + "下载数: \\d+\n收藏: \\d+\n关注\n"));
        // A pull starts again from page 1, and the next pull-up brings page 2 again.
        pull((View) list.getParent(), true);
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 15);
        pullUp(list);
        // Math.min caps the expectation when there are fewer than 30 users; with 17 the second
        // page again ends at 17.
        waitUntil("page 2 again", () -> list.getAdapter().getItemCount() == Math.min(30, users));
        assertTrue(list.isShown());

        latest.finish();
        click(tab, R.id.tvMoreDynamic);
        YanYouDynamicListAct feed = next(YanYouDynamicListAct.class);
        RecyclerView rows = list(feed);
        waitUntil("a page of activities", () -> rows.getAdapter().getItemCount() == 15);
        // Asks the server directly for page 2 of the feed, so the expected total after the pull-up
        // follows whatever the seed data holds.
        int onPage2 = call("circle_getHandleList&type=1&page=2&uid=" + me).getAsJsonArray("data").size();
        assertTrue(onPage2 > 0);
        pullUp(rows);
        waitUntil("page 2", () -> rows.getAdapter().getItemCount() == 15 + onPage2);
        // The top activity is the follow made above: the follower's name, a date and time, and the
        // followed user's name.
        assertTrue(shown(row(rows, 0)).matches("颜友0200\n\\S+ \\S+\n关注了用户\n#颜友0201\n关注\n"));
        // The row's title opens the followed user's profile, while the row body opens the
        // follower's.
        click(row(rows, 0), R.id.tvTitle);
        CommUserDetailAct followed = next(CommUserDetailAct.class);
        waitUntil("the followed user", () -> text(followed, R.id.tvNickName).equals("颜友0201"));
        click(row(rows, 0), R.id.viewListDynamic);
        CommUserDetailAct follower = next(CommUserDetailAct.class);
        waitUntil("the follower", () -> text(follower, R.id.tvNickName).equals("颜友0200"));
    }

    @Test
    public void roleListsPageAndShowTheirRowsAndTheirPickersFillTheirLabels() {
        // 14 more photographers for a second page (made so on the server; common users again at the end).
        List<Store.User> made = new ArrayList<>();
        // Each registered uid is turned into its store record so its grade can be changed in
        // place.
        for (int i = 10; i < 24; i++) made.add(store.user(register("139000703" + i, "secret12")));
        // The finally restores grade 2 even when an assertion fails, so other tests don't see 14
        // extra photographers.
        try {
            setGrade(made, 4);
            rolesListsShowTheirRows();
        } finally {
            setGrade(made, 2);
        }
    }

    private void rolesListsShowTheirRows() {
        loginNewUser("13900070300", "secret12");
        View tab = openCircleTab();

        click(tab, R.id.tvMorePhotographer);
        PhotographerListAct photographers = next(PhotographerListAct.class);
        waitUntil("a page of photographers", () -> list(photographers).getAdapter().getItemCount() == 15);
        assertTrue(shown(row(list(photographers), 0)).matches("阿杰摄影\n深圳市/男/178/70\n职业类型：人像摄影、婚纱摄影\n关注 \n\\d+\n粉丝 \n\\d+\n关注\n"));
        pullUp(list(photographers));
        // A single pull-up shows every grade-4 user, which holds only while there are at most 30
        // of them.
        waitUntil("all photographers", () -> list(photographers).getAdapter().getItemCount() == grade(4));
        // The area picker lists provinces first; tapping one fills a second list with its cities,
        // headed by an "all" entry.
        click(photographers, R.id.tvArea);
        PopupWindow areas = waitForPopup();
        RecyclerView provinces = areas.getContentView().findViewById(R.id.rv1);
        assertEquals("[广东省\n, 浙江省\n, 北京市\n]", rows(provinces).toString());
        click(row(provinces, 0), R.id.tv_area);
        RecyclerView cities = areas.getContentView().findViewById(R.id.rv2);
        // The city list gets an adapter only after a province is tapped, so the test waits for it.
        waitUntil("the cities", () -> cities.getAdapter() != null);
        assertEquals("[全部\n, 广州市\n, 深圳市\n]", rows(cities).toString());
        // Picking a city closes the popup and writes that city into the area label.
        click(row(cities, 2), R.id.tv_area);
        assertFalse(areas.isShowing());
        assertEquals("深圳市", text(photographers, R.id.tvArea));
        photographers.finish();

        click(tab, R.id.tvMoreCompany);
        CompanyListAct companies = next(CompanyListAct.class);
        // Companies are the grade-5 users, and all of them come on the first load.
        waitUntil("companies", () -> list(companies).getAdapter().getItemCount() == grade(5));
        assertTrue(rows(list(companies)).get(0).matches("广州时光影像文化传播有限公司\n广东省广州市天河区天河路100号\n提供服务：影楼、摄影工作室\n"
                + "关注: \\d+\n粉丝: \\d+\n关注\n"));
        click(companies, R.id.tvCategory);
        PopupWindow categories = waitForPopup();
        RecyclerView tags = categories.getContentView().findViewById(R.id.rv1);
        assertEquals("[平面模特\n, 礼仪模特\n, 试衣模特\n]", rows(tags).toString());
        click(row(tags, 1), R.id.tv_area);
        assertEquals("礼仪模特", text(companies, R.id.tvCategory));
        companies.finish();

        click(tab, R.id.tvMoreModel);
        ModelListAct models = next(ModelListAct.class);
        // Models are the grade-3 users.
        waitUntil("models", () -> list(models).getAdapter().getItemCount() == grade(3));
        assertTrue(rows(list(models)).get(0).matches("林小暖\n女\n广州市/女/168cm/48kg\n共有\\d+套作品\n关注 \n\\d+\n粉丝 \n\\d+\n关注\n"));
        click(models, R.id.tvsex);
        RecyclerView sexes = waitForPopup().getContentView().findViewById(R.id.rv1);
        assertEquals("[男\n, 女\n]", rows(sexes).toString());
        click(row(sexes, 1), R.id.tv_area);
        assertEquals("女", text(models, R.id.tvsex));
    }

    /**
     * Holds the store's lock while changing the grades, so the change doesn't interleave with
     * other code that synchronizes on the store.
     */
    private void setGrade(List<Store.User> users, int grade) {
        synchronized (store) {
            for (Store.User u : users) u.grade = grade;
        }
    }

    /**
     * Counts the store's users of one grade, giving the expected length of a role list.
     */
    private long grade(int grade) {
        return store.users().stream().filter(u -> u.grade == grade).count();
    }

    /**
     * Waits until the latest recorded popup is also showing, so a popup that is already closed
     * doesn't count, then returns it.
     */
    private PopupWindow waitForPopup() {
        waitUntil("a picker", () -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }
}
