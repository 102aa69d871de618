// Stand-in: the reply shapes of the replacement server for the app's backend (see ReplacementServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

/**
 * The JSON shapes several endpoints share. Ids and text are JSON strings; counters and 0/1 flags
 * are numbers; grade is a string (the resp classes read it as int or String).
 */
final class Shapes {

    private Shapes() {
    }

    static final int PAGE = 15;

    /** One page (1-based) of a list. */
    static <T> JsonArray page(List<T> list, int page, int size, Function<T, JsonElement> f) {
        JsonArray out = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < list.size() && i < from + size; i++) out.add(f.apply(list.get(i)));
        return out;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    static String gradeName(int grade) {
        switch (grade) {
            case 3: return "模特";
            case 4: return "摄影师";
            case 5: return "机构";
            default: return "普通用户";
        }
    }

    /** The account as its owner sees it (user_info, user_login, profile edits): UserInfo / LoginUserRes. */
    static JsonObject user(Store s, Store.User u) {
        return obj("uid", u.uid, "token", u.token(), "telephone", nz(u.telephone), "email", nz(u.email),
                "nickname", nz(u.nickname), "photo", nz(u.photo), "introduce", u.introduce, "sex", u.sex,
                "shengao", u.shengao, "tizhong", u.tizhong, "weibo", u.weibo, "weixin", u.weixin, "age", u.age,
                "birthday", u.birthday, "area", u.area, "province", u.provinceId, "city", u.cityId,
                "area_id", u.areaId, "grade", String.valueOf(u.grade), "renzheng", u.renzheng,
                "newUser", u.newUser, "allow", s.followingCount(u.uid), "allowMe", s.fansCount(u.uid),
                "zan_num", s.likesOf(u.uid).size(), "back_img", nz(u.backImg), "money", money(u),
                "score", 0, "isVip", "0", "viptime", "", "tags", String.join(",", u.tags));
    }

    static String money(Store.User u) {
        return u.money.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static int flag(boolean b) {
        return b ? 1 : 0;
    }

    /** A post as the lists and the detail read it: IndexList.Item, Works.Item, XiuPlayPicture.Item, WorkItem. */
    static JsonObject post(Store s, Store.Post p, String viewer) {
        Store.User a = s.users.get(p.uid);
        JsonArray imgs = new JsonArray();
        for (Store.Img i : p.imgs) imgs.add(obj("id", i.id, "img", i.img));
        String cover = p.imgs.isEmpty() ? "" : p.imgs.get(0).img;
        int grade = a == null ? 2 : a.grade;
        return obj("id", p.id, "uid", p.uid, "title", p.title, "content", p.content, "imgs", imgs,
                "addtime", p.addtime, "date_str", p.addtime.length() >= 10 ? p.addtime.substring(5, 10) : p.addtime,
                "nickname", a == null ? "" : nz(a.nickname), "username", a == null ? "" : nz(a.nickname),
                "photo", a == null ? "" : nz(a.photo), "u_photo", a == null ? "" : nz(a.photo),
                "grade", String.valueOf(grade), "grade_name", gradeName(grade), "sex", a == null ? "" : a.sex,
                "collect_num", s.collectCount(p), "comment_cnt", s.commentCount(p), "view_num", p.viewNum,
                "hits", p.viewNum, "share_num", p.shareNum, "down_num", p.downNum,
                "is_guan", flag(s.findFollow(viewer, p.uid) != null), "is_collect", flag(s.findCollect(viewer, p.id) != null),
                "is_original", p.isOriginal, "isfree", String.valueOf(p.isfree), "price", p.price,
                "show", String.valueOf(p.show), "tags", p.tags, "is_nearby", String.valueOf(p.isNearby),
                "addressStr", p.addressStr, "longitude", p.longitude, "latitude", p.latitude,
                "share_url", s.baseUrl + "share/dynamic/" + p.id, "status", p.status, "reason", "",
                "cnt", String.valueOf(p.imgs.size()), "img_cnt", p.imgs.size(), "url", cover, "img_url", cover);
    }

    /**
     * A user as the circle shows one (Model.Item, Photographer.Item, Company.Item, SearchLikeUser.Item).
     * sexWords: "男"/"女" (what the profile screens and the latest users' rows print and compare) instead
     * of "1"/"2" (the other rows).
     */
    static JsonObject card(Store s, Store.User u, String viewer, boolean sexWords) {
        int works = 0, collected = 0, downloads = 0;
        for (Store.Post p : s.posts.values()) {
            if (p.uid.equals(u.uid) && s.visible(p, viewer)) {
                works++;
                collected += s.collectCount(p);
                downloads += p.downNum;
            }
        }
        String sex = u.sex;
        if (sexWords) sex = "1".equals(u.sex) ? "男" : "2".equals(u.sex) ? "女" : "";
        int following = s.followingCount(u.uid), fans = s.fansCount(u.uid);
        return obj("uid", u.uid, "id", u.uid, "aid", u.uid, "nickname", nz(u.nickname), "uname", nz(u.nickname),
                "name", u.realName.isEmpty() ? nz(u.nickname) : u.realName, "photo", nz(u.photo), "sex", sex,
                "city", s.areaName(u.cityId), "address", u.address.isEmpty() ? u.area : u.address,
                "shengao", u.shengao, "tizhong", u.tizhong, "age", u.age, "weibo", u.weibo, "weixin", u.weixin,
                "email", nz(u.email), "telephone", nz(u.telephone), "content", u.introduce, "introduce", u.introduce,
                "service_tags", u.serviceTags, "grade", String.valueOf(u.grade), "cnt", works,
                "follow_num", following, "fans_num", fans, "guan", following, "follow", fans,
                "is_guan", flag(s.findFollow(viewer, u.uid) != null), "hits", u.hits, "collect_num", collected,
                "down_num", downloads, "back_img", nz(u.backImg), "share_url", s.baseUrl + "share/user/" + u.uid,
                "status", "1", "company_name", u.companyName.isEmpty() ? nz(u.nickname) : u.companyName,
                "company_intro", u.companyIntro.isEmpty() ? u.introduce : u.companyIntro);
    }

    static final String[] HANDLE = {"", "关注了", "发布了", "收藏了"};

    /** Whether the viewer may see this activity (its work visible, its user present). */
    static boolean visible(Store s, Store.Activity a, String viewer) {
        if (!s.users.containsKey(a.uid)) return false;
        if (a.actionType == 1) return s.users.containsKey(a.aid);
        Store.Post p = s.posts.get(a.aid);
        return p != null && s.visible(p, viewer);
    }

    /** A circle activity (Dynamic.Item). */
    static JsonObject activity(Store s, Store.Activity a, String viewer) {
        Store.User u = s.users.get(a.uid);
        String title;
        int aGrade;
        if (a.actionType == 1) {
            Store.User t = s.users.get(a.aid);
            title = nz(t.nickname);
            aGrade = t.grade;
        } else {
            Store.Post p = s.posts.get(a.aid);
            title = p.title;
            aGrade = s.users.get(p.uid).grade;
        }
        return obj("id", a.id, "uid", a.uid, "nickname", nz(u.nickname), "photo", nz(u.photo),
                "grade", String.valueOf(u.grade), "addtime", a.addtime, "actionType", a.actionType,
                "handle_str", HANDLE[a.actionType], "aid", a.aid, "a_grade", aGrade, "title", title,
                "is_guan", flag(s.findFollow(viewer, a.uid) != null));
    }

    /** A reply under a comment (ReplyComment). */
    static JsonObject reply(Store s, Store.Comment c) {
        Store.User f = s.users.get(c.fromId), t = s.users.get(c.toId);
        return obj("id", c.id, "from_id", c.fromId, "from_name", f == null ? "" : nz(f.nickname), "info", c.info,
                "to_id", nz(c.toId), "to_name", t == null ? "" : nz(t.nickname), "photo", f == null ? "" : nz(f.photo),
                "addtime", c.addtime);
    }

    /** A top-level comment with its replies (CommentDetail; SecondComment when repliesKey is "secondComments"). */
    static JsonObject comment(Store s, Store.Comment c, String repliesKey) {
        Store.User f = s.users.get(c.fromId), t = s.users.get(c.toId);
        JsonArray replies = new JsonArray();
        for (Store.Comment r : s.comments) if (c.id.equals(r.cId)) replies.add(reply(s, r));
        JsonObject o = obj("id", c.id, "aid", c.postId, "pid", c.cId, "from_id", c.fromId,
                "from_name", f == null ? "" : nz(f.nickname), "nickname", f == null ? "" : nz(f.nickname),
                "photo", f == null ? "" : nz(f.photo), "grade", f == null ? 2 : f.grade, "info", c.info,
                "to_id", nz(c.toId), "to_name", t == null ? "" : nz(t.nickname), "addtime", c.addtime,
                "comments_count", String.valueOf(replies.size()), "status", "1", "mid", "14", "click_num", "0",
                "view_num", "0");
        o.add(repliesKey, replies);
        return o;
    }

    /** The page share links point at (share_url): a plain HTML page of a post or a profile. */
    static byte[] sharePage(Store s, String what) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>秀颜值</title></head><body>");
        synchronized (s) {
            if (what.startsWith("dynamic/") && s.posts.containsKey(what.substring(8))
                    && s.visible(s.posts.get(what.substring(8)), null)) {
                Store.Post p = s.posts.get(what.substring(8));
                b.append("<h3>").append(esc(p.title)).append("</h3><p>").append(esc(s.users.get(p.uid).nickname))
                        .append("</p><p>").append(esc(p.content)).append("</p>");
                for (Store.Img i : p.imgs) b.append("<img src=\"").append(i.img).append("\" width=\"240\"/>");
            } else if (what.startsWith("user/") && s.users.containsKey(what.substring(5))) {
                Store.User u = s.users.get(what.substring(5));
                b.append("<img src=\"").append(nz(u.photo)).append("\" width=\"80\"/><h3>").append(esc(u.nickname))
                        .append("</h3><p>").append(gradeName(u.grade)).append("</p><p>").append(esc(u.introduce)).append("</p>");
            } else {
                b.append("<p>内容不存在</p>");
            }
        }
        return b.append("<p>下载秀颜值，发美图赚收益</p></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
