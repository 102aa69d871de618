/*
 * Checks the main screen's circle tab for a logged-in user: the three-ad banner, the first rows of
 * the five sections, a pull-down that picks up a new user and a new follow, and the five "more"
 * links that start the full-list screens. The expected photographer order comes from the store:
 * grade-4 users sorted by follower count, most first.
 */
package com.alvanix.xiuyanzhi.view.circle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.view.circle.CircleScreenTest;
import com.alvanix.xiuyanzhi.view.circle.activity.CompanyListAct;
import com.alvanix.xiuyanzhi.view.circle.activity.ModelListAct;
import com.alvanix.xiuyanzhi.view.circle.activity.PhotographerListAct;
import com.alvanix.xiuyanzhi.view.circle.activity.YanYouDynamicListAct;
import com.alvanix.xiuyanzhi.view.circle.activity.YanYouListAct;
import com.youth.banner.Banner;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import server.Store;

/** Job 1: the circle tab of the main screen. */
public class CircleFragTest extends CircleScreenTest {

    @Test
    public void circleTabShowsBannerAndFiveSectionsRefreshesAndOpensTheFullLists() {
        String me = loginNewUser("13900070101", "secret12");
        View tab = openCircleTab();

        // The Banner's first child is its ViewPager, whose adapter count is the number of ads.
        ViewPager banner = (ViewPager) ((Banner) tab.findViewById(R.id.banner)).getChildAt(0);
        waitUntil("the three ads", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        waitUntil("a banner picture", () -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        List<String> photographers = rows(tab.findViewById(R.id.recPhotographer));
        // Only the first line, the nickname, of each row is compared with the order names(4)
        // computes.
        assertEquals(names(4), photographers.stream().map(r -> r.split("\n")[0]).collect(Collectors.toList()));
        assertTrue(photographers.get(0), photographers.get(0).matches("阿杰摄影\n共有\\d+套作品\n"));
        assertEquals("广州时光影像文化传播有限公司\n关注\n", rows(tab.findViewById(R.id.recCompany)).get(0));
        String model = rows(tab.findViewById(R.id.recModle)).get(0);
        assertTrue(model, model.startsWith("林小暖\n女\n广州市/168/48\n共有"));
        assertEquals("颜友0101\n", rows(tab.findViewById(R.id.recYanYou)).get(0));
        RecyclerView dynamics = tab.findViewById(R.id.recYanYouDynamic);
        assertEquals(5, dynamics.getAdapter().getItemCount());

        // Someone registers and follows me; a pull on the tab shows both.
        String other = register("13900070102", "secret12");
        // The follow is made directly on the server, so the tab can only learn of it by
        // refreshing.
        call("fans_followFans&uid=" + other + "&to_id=" + me + "&mid=14");
        pull(tab.findViewById(R.id.refreshLayout), true);
        // The newly registered user becomes the first row of the new-users section.
        waitUntil("the new user", () -> shown(row(tab.findViewById(R.id.recYanYou), 0)).equals("颜友0102\n"));
        waitUntil("the follow", () -> shown(row(dynamics, 0)).matches("颜友0102\n\\S+ \\S+\n关注了用户\n#颜友0101\n关注\n"));

        int[] more = {R.id.tvMorePhotographer, R.id.tvMoreCompany, R.id.tvMoreModel, R.id.tvMoreYanYou, R.id.tvMoreDynamic};
        Class<?>[] screens = {PhotographerListAct.class, CompanyListAct.class, ModelListAct.class, YanYouListAct.class,
                YanYouDynamicListAct.class};
        for (int i = 0; i < more.length; i++) {
            click(tab, more[i]);
            // getNextStartedActivity removes the intent it returns, so each click's intent is
            // checked in turn.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Nicknames of the users of a grade, most fans first (as the server ranks them). */
    private List<String> names(int grade) {
        List<Store.User> users = store.users().stream().filter(u -> u.grade == grade).collect(Collectors.toList());
        // fans(b) - fans(a) puts most fans first; sorting an ordered stream is stable, so users
        // with equal fans keep store order.
        return users.stream().sorted((a, b) -> fans(b) - fans(a)).map(u -> u.nickname).collect(Collectors.toList());
    }

    private int fans(Store.User u) {
        // Counts the follow records that point at this user.
        return (int) store.follows().stream().filter(f -> f.toUid.equals(u.uid)).count();
    }
}
