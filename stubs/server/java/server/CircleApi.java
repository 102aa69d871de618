// Stand-in: the circle-tab endpoints of the replacement server for the app's backend (see ReplacementServer).
package server;

import com.google.gson.JsonArray;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import server.ReplacementServer.ApiError;
import server.Store.User;

/**
 * The circle: lists of companies, photographers, models and new users, the activity feed, profiles
 * with their works and activities, follows, and the group tags of the list filters. Lists come in
 * pages of 15 (the app's RecyclerRefreshViewWrapper page); the `type` of the three role lists is ignored.
 */
final class CircleApi {

    private CircleApi() {
    }

    static void register(ReplacementServer srv) {
        Store s = srv.store;

        srv.on("circle_company", r -> byGrade(s, r, 5));
        srv.on("circle_photographers", r -> byGrade(s, r, 4));
        srv.on("circle_motesList", r -> byGrade(s, r, 3));

        srv.on("circle_newUser", r -> {
            String viewer = s.viewer(r);
            List<User> list = s.users.values().stream()
                    .sorted(Comparator.comparingLong((User u) -> u.time).thenComparing(u -> u.uid).reversed())
                    .collect(Collectors.toList());
            // The latest users' rows print sex as it comes (YanYouListAdapter), as the profiles do.
            return Shapes.page(list, r.page(), Shapes.PAGE, u -> Shapes.card(s, u, viewer, true));
        });

        srv.on("circle_getHandleList", r -> {
            String viewer = s.viewer(r);
            return activities(s, r, viewer, null);
        });

        // The profile of m_uid (Model.Item / Photographer.Item / Company.Item); counts a visit.
        srv.on("circle_getMoteOrPhotoDetail", r -> {
            User u = s.users.get(r.need("m_uid", "参数错误"));
            if (u == null) throw new ApiError("USER_NOT_FOUND", "用户不存在");
            u.hits++;
            return Shapes.card(s, u, s.viewer(r), true);
        });

        // The activities of one user (uid = the profile's owner).
        srv.on("user_myHandleList", r -> {
            String owner = r.need("uid", "参数错误");
            User viewer = s.userByToken(r.header("token"));
            return activities(s, r, viewer == null ? null : viewer.uid, owner);
        });

        // The works of m_uid that the viewer (uid, else the token's owner) may see, newest first.
        srv.on("user_myWorks", r -> {
            String owner = r.need("m_uid", "请先登录");
            String viewer = s.viewer(r);
            return Shapes.page(s.visiblePosts(viewer, p -> p.uid.equals(owner)), r.page(), Shapes.PAGE,
                    p -> Shapes.post(s, p, viewer));
        });

        // Follows or unfollows to_id (a toggle).
        srv.on("fans_followFans", r -> {
            User u = s.actor(r, "uid");
            User t = s.users.get(r.need("to_id", "参数错误"));
            if (t == null) throw new ApiError("USER_NOT_FOUND", "用户不存在");
            if (t == u) throw new ApiError("PARAM_ERROR", "自己不能关注自己哦");
            Store.Follow f = s.findFollow(u.uid, t.uid);
            if (f != null) {
                s.follows.remove(f);
                s.removeActivity(u.uid, 1, t.uid);
            } else s.follow(u.uid, t.uid, Store.now());
            return Shapes.obj("is_guan", f == null ? 1 : 0, "fans_num", s.fansCount(t.uid));
        });

        srv.on("user_getGroupTags", r -> {
            JsonArray out = new JsonArray();
            List<Store.Tag> list = s.groupTags.get(Shapes.nz(r.opt("type")));
            if (list != null) for (Store.Tag t : list) out.add(Shapes.obj("id", t.id, "name", t.name));
            return out;
        });
    }

    /** Users of one grade, most fans first. */
    static JsonArray byGrade(Store s, ReplacementServer.Req r, int grade) {
        String viewer = s.viewer(r);
        List<User> list = s.users.values().stream().filter(u -> u.grade == grade)
                .sorted(Comparator.comparingInt((User u) -> s.fansCount(u.uid)).reversed().thenComparing(u -> u.uid))
                .collect(Collectors.toList());
        return Shapes.page(list, r.page(), Shapes.PAGE, u -> Shapes.card(s, u, viewer, false));
    }

    static JsonArray activities(Store s, ReplacementServer.Req r, String viewer, String owner) {
        List<Store.Activity> list = s.activities.stream()
                .filter(a -> (owner == null || a.uid.equals(owner)) && Shapes.visible(s, a, viewer))
                .sorted(Comparator.comparingLong((Store.Activity a) -> a.time)
                        .thenComparingLong(a -> Long.parseLong(a.id)).reversed())
                .collect(Collectors.toList());
        return Shapes.page(list, r.page(), Shapes.PAGE, a -> Shapes.activity(s, a, viewer));
    }
}
