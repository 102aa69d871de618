// Stand-in: the home, gallery and publish endpoints of the replacement server for the app's backend (see ReplacementServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Req;
import server.Store.Post;
import server.Store.User;

/**
 * Home, gallery and posts: tags, areas, ads, about pages, version, the feeds, search, post detail,
 * counters, comments, publishing, collections, downloads and tips.
 */
final class HomeApi {

    private HomeApi() {
    }

    /** Page sizes: home lists (RecyclerRefreshViewWrapper) 15, the gallery 10, comments 10. */
    static final int GALLERY_PAGE = 10, COMMENT_PAGE = 10;

    static void register(ReplacementServer srv) {
        Store s = srv.store;

        // to=index: the user's home tabs (all tags until the user chose some); otherwise all tags.
        srv.on("common_getTags", r -> {
            User u = s.user(r.opt("uid"));
            List<Store.Tag> list = s.tags;
            if ("index".equals(r.opt("to")) && u != null && !u.tags.isEmpty()) {
                list = s.tags.stream().filter(t -> u.tags.contains(t.id)).collect(Collectors.toList());
            }
            JsonArray out = new JsonArray();
            for (Store.Tag t : list) out.add(Shapes.obj("id", t.id, "name", t.name, "en_name", t.en_name, "photo", t.photo));
            return out;
        });

        srv.on("common_getAreas", r -> {
            String parent = r.opt("id") == null ? "0" : r.opt("id");
            JsonArray out = new JsonArray();
            for (Store.Area a : s.areas.values()) if (a.parentId.equals(parent)) out.add(Shapes.obj("id", a.id, "name", a.name));
            return out;
        });

        srv.on("common_IndexAds", r -> {
            JsonArray out = new JsonArray();
            for (Store.Ad a : s.ads) {
                if (r.opt("id") == null || a.position.equals(r.opt("id"))) out.add(Shapes.obj("id", a.id, "photo", a.photo));
            }
            return out;
        });

        srv.on("common_getVersion", r -> {
            Store.Version v = s.version;
            return Shapes.obj("version", v.version, "versionCode", v.versionCode, "softPath", v.softPath,
                    "content", v.content, "is_force", v.is_force, "beta", v.beta);
        });

        srv.on("index_about", r -> {
            Store.About a = s.about.get(r.need("id", "参数错误"));
            if (a == null) throw new ApiError("NOT_FOUND", "页面不存在");
            JsonArray out = new JsonArray();
            out.add(Shapes.obj("id", a.id, "title", a.title, "content", a.content));
            return out;
        });

        // type 1 推荐 (everything), 2 关注 (authors the viewer follows), 3 同城 (addr, else the viewer's
        // city), 4 one tag (tag_id).
        srv.on("index_dataList", r -> {
            String viewer = s.viewer(r);
            String type = r.opt("type") == null ? "1" : r.opt("type");
            List<Post> list;
            switch (type) {
                case "2":
                    list = viewer == null ? new ArrayList<>() : s.visiblePosts(viewer, p -> s.findFollow(viewer, p.uid) != null);
                    break;
                case "3": {
                    String city = r.opt("addr");
                    if (city == null && viewer != null) city = s.areaName(s.users.get(viewer).cityId);
                    String c = city == null || city.isEmpty() ? null : city;
                    list = s.visiblePosts(viewer, p -> p.isNearby == 2 && !p.addressStr.isEmpty()
                            && (c == null || p.addressStr.contains(c) || c.contains(p.addressStr)));
                    break;
                }
                case "4": {
                    String tag = r.need("tag_id", "请选择标签");
                    list = s.visiblePosts(viewer, p -> Store.split(p.tags).contains(tag));
                    break;
                }
                default:
                    list = s.visiblePosts(viewer, p -> true);
            }
            return Shapes.page(list, r.page(), Shapes.PAGE, p -> Shapes.post(s, p, viewer));
        });

        srv.on("photo_dataList", r -> {
            String viewer = s.viewer(r);
            return Shapes.page(s.visiblePosts(viewer, p -> true), r.page(), GALLERY_PAGE, p -> Shapes.post(s, p, viewer));
        });

        srv.on("search_getSearchHotWord", r -> {
            List<Store.HotWord> list = new ArrayList<>(s.hotWords);
            list.sort(Comparator.comparingInt((Store.HotWord h) -> h.count).reversed());
            JsonArray out = new JsonArray();
            for (int i = 0; i < list.size() && i < 10; i++) {
                out.add(Shapes.obj("keyword", list.get(i).keyword, "count", String.valueOf(list.get(i).count)));
            }
            return out;
        });

        // Users the viewer may like: not the viewer, not followed yet; most fans first.
        srv.on("search_getLikeUser", r -> {
            String viewer = s.viewer(r);
            List<User> list = s.users.values().stream()
                    .filter(u -> !u.uid.equals(viewer) && s.findFollow(viewer, u.uid) == null)
                    .sorted(Comparator.comparingInt((User u) -> s.fansCount(u.uid)).reversed())
                    .limit(8).collect(Collectors.toList());
            JsonArray out = new JsonArray();
            for (User u : list) out.add(Shapes.card(s, u, viewer, false));
            return out;
        });

        // Users whose nickname contains the key; works whose title, content or tag names contain it.
        srv.on("search_searchContent", r -> {
            String viewer = s.viewer(r);
            String key = Shapes.nz(r.opt("key")).trim();
            JsonArray users = new JsonArray(), works = new JsonArray();
            if (!key.isEmpty()) {
                countSearch(s, key);
                for (User u : s.users.values()) {
                    if (u.nickname != null && u.nickname.contains(key)) users.add(Shapes.card(s, u, viewer, false));
                }
                for (Post p : s.visiblePosts(viewer, p -> p.title.contains(key) || p.content.contains(key)
                        || s.tagNames(p.tags).contains(key))) {
                    works.add(Shapes.post(s, p, viewer));
                }
            }
            JsonObject o = Shapes.obj("title", key);
            o.add("userList", users);
            o.add("dynamicList", works);
            return o;
        });

        srv.on("circle_getDynamicDetail", r -> Shapes.post(s, visiblePost(s, r, "id"), s.viewer(r)));

        // type 1 (SEENUM) counts a view, 2 (SHARENUM) a share.
        srv.on("dynamic_detail", r -> {
            Post p = visiblePost(s, r, "dynamicId");
            String type = Shapes.nz(r.opt("type"));
            if (type.equals("1")) p.viewNum++;
            else if (type.equals("2")) p.shareNum++;
            else throw new ApiError("PARAM_ERROR", "参数错误");
            return Shapes.obj("view_num", p.viewNum, "share_num", p.shareNum);
        });

        // Top-level comments, newest first, each with all its replies (oldest first).
        srv.on("dynamic_commentsList", r -> {
            Post p = visiblePost(s, r, "dynamicId");
            List<Store.Comment> top = s.comments.stream().filter(c -> c.postId.equals(p.id) && "0".equals(c.cId))
                    .sorted(Comparator.comparingLong((Store.Comment c) -> c.time)
                            .thenComparingLong(c -> Long.parseLong(c.id)).reversed())
                    .collect(Collectors.toList());
            JsonObject o = Shapes.obj("comment_cnt", s.commentCount(p));
            o.add("comment_list", Shapes.page(top, r.page(), COMMENT_PAGE, c -> Shapes.comment(s, c, "second_comments")));
            return o;
        });

        srv.on("dynamic_perCommentsList", r -> {
            Store.Comment c = topComment(s, r.need("dynamicId", "参数错误"), r.need("cId", "参数错误"));
            return Shapes.comment(s, c, "secondComments");
        });

        // c_id empty: a comment on the post; else a reply in that comment's thread, to to_id.
        srv.on("dynamic_addComments", r -> {
            User u = s.actor(r, "uid");
            Post p = visiblePost(s, r, "dynamicId");
            String content = Shapes.nz(r.opt("content")).trim();
            if (content.isEmpty()) throw new ApiError("PARAM_ERROR", "评论内容不能为空");
            Store.Comment c = new Store.Comment();
            c.postId = p.id;
            c.fromId = u.uid;
            if (r.opt("c_id") == null) {
                c.cId = "0";
                c.toId = p.uid;
            } else {
                Store.Comment parent = topComment(s, p.id, r.opt("c_id"));
                c.cId = parent.id;
                c.toId = r.opt("to_id") != null && s.users.containsKey(r.opt("to_id")) ? r.opt("to_id") : parent.fromId;
                if (c.toId.equals(u.uid)) throw new ApiError("PARAM_ERROR", "自己不能回复自己");
            }
            c.id = s.newId();
            c.info = content;
            c.addtime = Store.now();
            c.time = System.currentTimeMillis();
            s.comments.add(c);
            return Shapes.obj("id", c.id);
        });

        srv.on("dynamic_create", r -> {
            User u = s.actor(r, "uid");
            String title = Shapes.nz(r.opt("title")).trim();
            if (title.isEmpty()) throw new ApiError("PARAM_ERROR", "请输入标题");
            List<String> tags = AccountApi.knownTags(s, r.opt("tags"));
            if (tags.isEmpty()) throw new ApiError("PARAM_ERROR", "请先选择标签");
            Post p = s.newPost(u.uid);
            p.title = title;
            p.content = Shapes.nz(r.opt("content"));
            p.tags = String.join(",", tags);
            p.photo = AccountApi.intParam(r, "photo", 0);
            p.isNearby = AccountApi.intParam(r, "is_nearby", 2);
            p.isOriginal = AccountApi.intParam(r, "is_original", 1);
            p.isfree = AccountApi.intParam(r, "isfree", 1);
            int show = AccountApi.intParam(r, "show", 1);
            p.show = show >= 1 && show <= 3 ? show : 1;
            p.longitude = r.opt("longitude") == null ? "0" : r.opt("longitude");
            p.latitude = r.opt("latitude") == null ? "0" : r.opt("latitude");
            p.addressStr = Shapes.nz(r.opt("addressStr"));
            p.price = r.opt("price") == null ? "0" : r.opt("price");
            s.activity(u.uid, 2, p.id, p.addtime);
            return Shapes.obj("dynamic_id", p.id);
        });

        srv.on("dynamic_upload", r -> {
            User u = s.actor(r, "uid");
            Post p = s.posts.get(r.need("dynamicId", "参数错误"));
            if (p == null) throw new ApiError("NOT_FOUND", "作品不存在");
            if (!p.uid.equals(u.uid)) throw new ApiError("FORBIDDEN", "无权操作");
            Store.Img i = s.addImage(p, s.keepFile(r.file("imgFile")));
            return Shapes.obj("id", i.id, "img", i.img);
        });

        srv.on("collect_saveOrDelete", r -> {
            User u = s.actor(r, "uid");
            Post p = visiblePost(s, r, "id");
            Store.Collect c = s.findCollect(u.uid, p.id);
            if (c != null) {
                s.collects.remove(c);
                s.removeActivity(u.uid, 3, p.id);
            } else s.collect(u.uid, p.id, Store.now());
            return Shapes.obj("is_collect", c == null ? 1 : 0, "collect_num", s.collectCount(p));
        });

        // data: the URL of the image (by pid, else photo_path) to download.
        srv.on("download_downloadImg", r -> {
            Post p = visiblePost(s, r, "aid");
            Store.Img found = null;
            for (Store.Img i : p.imgs) {
                if (i.id.equals(r.opt("pid")) || (found == null && i.img.equals(r.opt("photo_path")))) found = i;
            }
            if (found == null) throw new ApiError("NOT_FOUND", "图片不存在");
            p.downNum++;
            return found.img;
        });

        // A tip: an unpaid order and the fields WeChat Pay needs. Nothing ever marks it paid.
        srv.on("pay_WxPay", r -> {
            User u = s.actor(r, "uid");
            Post p = visiblePost(s, r, "aid");
            if (p.uid.equals(u.uid)) throw new ApiError("PARAM_ERROR", "自己不能打赏自己哦");
            BigDecimal price;
            try {
                price = new BigDecimal(r.need("price", "请输入金额"));
            } catch (NumberFormatException e) {
                throw new ApiError("PARAM_ERROR", "请输入金额");
            }
            if (price.compareTo(BigDecimal.ONE) < 0 || price.compareTo(new BigDecimal(1000)) > 0) {
                throw new ApiError("PARAM_ERROR", "打赏金额在1-1000元之间");
            }
            Store.Order o = new Store.Order();
            o.orderId = "T" + System.currentTimeMillis() + s.randomDigits(4);
            o.uid = u.uid;
            o.toUid = p.uid;
            o.aid = p.id;
            o.price = price.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
            o.status = "unpaid";
            o.addtime = Store.now();
            o.time = System.currentTimeMillis();
            // The prepay id is made up here from random hex, and no unified order is placed with
            // WeChat Pay, which is the only source of a real prepay id, so the payment request the
            // app builds from these fields names an order the payment service never issued.
            o.prepayId = "wx" + s.randomHex(14);
            o.nonce = s.randomHex(16);
            long ts = System.currentTimeMillis() / 1000;
            String appId = "YOUR_WECHAT_APP_ID", mchId = "YOUR_MCH_ID";
            o.sign = md5("appid=" + appId + "&noncestr=" + o.nonce + "&package=Sign=WXPay&partnerid=" + mchId
                    + "&prepayid=" + o.prepayId + "&timestamp=" + ts + "&key=" + SIGN_KEY).toUpperCase();
            s.orders.add(o);
            return Shapes.obj("APPID", appId, "MCH_ID", mchId, "PREPAY_ID", o.prepayId, "NONCE_STR", o.nonce,
                    "timeStr", ts, "paySign", o.sign, "SIGN", o.sign, "order_id", o.orderId, "TRADE_TYPE", "APP",
                    "RESULT_CODE", "SUCCESS", "RETURN_CODE", "SUCCESS", "RETURN_MSG", "OK", "DEVICE_INFO", "", "XML", "");
        });
    }

    /** The merchant key this server signs pay requests with. */
    static final String SIGN_KEY = "replacement-server-merchant-key";

    static Post visiblePost(Store s, Req r, String param) {
        Post p = s.posts.get(r.need(param, "参数错误"));
        if (p == null || !s.visible(p, s.viewer(r))) throw new ApiError("NOT_FOUND", "作品不存在");
        return p;
    }

    /** The top-level comment of a thread (a reply's id leads to its thread). */
    static Store.Comment topComment(Store s, String postId, String id) {
        for (Store.Comment c : s.comments) {
            if (c.id.equals(id) && c.postId.equals(postId)) {
                return "0".equals(c.cId) ? c : topComment(s, postId, c.cId);
            }
        }
        throw new ApiError("NOT_FOUND", "评论不存在");
    }

    static void countSearch(Store s, String key) {
        for (Store.HotWord h : s.hotWords) {
            if (h.keyword.equals(key)) {
                h.count++;
                return;
            }
        }
        Store.HotWord h = new Store.HotWord();
        h.keyword = key;
        h.count = 1;
        s.hotWords.add(h);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
