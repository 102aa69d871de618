// Stand-in: the mine-tab endpoints of the replacement server for the app's backend (see ReplacementServer).
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Req;
import server.Store.User;

/**
 * "Mine": official messages, comments and likes received, fans and follows, collections, the wallet
 * (payout account, withdrawals, income and spending), verification requests and feedback. Lists come
 * in pages of 15.
 */
final class MineApi {

    private MineApi() {
    }

    static void register(ReplacementServer srv) {
        Store s = srv.store;

        // The unread count and the latest official message.
        srv.on("user_myMessage", r -> {
            User u = s.actor(r, "uid");
            List<Store.Notice> list = notices(s, u);
            int unread = (int) list.stream().filter(n -> n.id > u.noticesReadUpTo).count();
            Store.Notice last = list.isEmpty() ? null : list.get(0);
            return Shapes.obj("cnt", unread, "info", last == null ? "" : last.info, "addtime", last == null ? "" : last.addtime);
        });

        // Official messages, newest first; listing them marks them read.
        srv.on("user_myMessageList", r -> {
            User u = s.actor(r, "uid");
            List<Store.Notice> list = notices(s, u);
            for (Store.Notice n : list) u.noticesReadUpTo = Math.max(u.noticesReadUpTo, n.id);
            return Shapes.page(list, r.page(), Shapes.PAGE, n -> Shapes.obj("id", String.valueOf(n.id), "info", n.info,
                    "addtime", n.addtime));
        });

        // Comments (and replies) others left on my works, newest first.
        srv.on("user_messageComment", r -> {
            User u = s.actor(r, "uid");
            List<Store.Comment> list = s.comments.stream().filter(c -> !c.fromId.equals(u.uid)
                    && s.posts.containsKey(c.postId) && s.posts.get(c.postId).uid.equals(u.uid))
                    .sorted(Comparator.comparingLong((Store.Comment c) -> c.time)
                            .thenComparingLong(c -> Long.parseLong(c.id)).reversed())
                    .collect(Collectors.toList());
            return Shapes.page(list, r.page(), Shapes.PAGE, c -> {
                User f = s.users.get(c.fromId);
                Store.Post p = s.posts.get(c.postId);
                return Shapes.obj("id", c.id, "from_id", c.fromId, "from_name", f == null ? "" : f.nickname,
                        "photo", f == null ? "" : Shapes.nz(f.photo), "info", c.info, "addtime", c.addtime,
                        "aid", p.id, "url", p.imgs.isEmpty() ? "" : p.imgs.get(0).img);
            });
        });

        // Likes received: others' collections of my works, newest first.
        srv.on("user_myZanList", r -> {
            User u = s.actor(r, "uid");
            List<Store.Collect> list = s.likesOf(u.uid);
            list.sort(Comparator.comparingLong((Store.Collect c) -> c.time).thenComparingLong(c -> Long.parseLong(c.id)).reversed());
            return Shapes.page(list, r.page(), Shapes.PAGE, c -> {
                User f = s.users.get(c.uid);
                Store.Post p = s.posts.get(c.postId);
                return Shapes.obj("id", c.id, "uid", c.uid, "nickname", f == null ? "" : f.nickname,
                        "photo", f == null ? "" : Shapes.nz(f.photo), "grade", String.valueOf(f == null ? 2 : f.grade),
                        "addtime", c.addtime, "aid", p.id, "to_uid", u.uid, "url", p.imgs.isEmpty() ? "" : p.imgs.get(0).img);
            });
        });

        srv.on("user_myFans", r -> {
            User u = s.actor(r, "uid");
            return Shapes.page(newest(s.follows.stream().filter(f -> f.toUid.equals(u.uid))), r.page(), Shapes.PAGE,
                    f -> fan(s, f, s.users.get(f.fromUid), s.findFollow(u.uid, f.fromUid) != null));
        });

        srv.on("user_myFollow", r -> {
            User u = s.actor(r, "uid");
            return Shapes.page(newest(s.follows.stream().filter(f -> f.fromUid.equals(u.uid))), r.page(), Shapes.PAGE,
                    f -> fan(s, f, s.users.get(f.toUid), s.findFollow(f.toUid, u.uid) != null));
        });

        // The works I collected ("我的喜欢"), newest collection first.
        srv.on("user_myCollectIImg", r -> {
            User u = s.actor(r, "uid");
            List<Store.Collect> list = s.collects.stream()
                    .filter(c -> c.uid.equals(u.uid) && s.posts.containsKey(c.postId) && s.visible(s.posts.get(c.postId), u.uid))
                    .sorted(Comparator.comparingLong((Store.Collect c) -> c.time).thenComparingLong(c -> Long.parseLong(c.id)).reversed())
                    .collect(Collectors.toList());
            return Shapes.page(list, r.page(), Shapes.PAGE, c -> {
                JsonObject p = Shapes.post(s, s.posts.get(c.postId), u.uid);
                JsonObject o = Shapes.obj("id", c.id, "mid", "14", "uid", u.uid, "aid", p.get("id").getAsString(),
                        "to_uid", p.get("uid").getAsString(), "addtime", c.addtime, "d_time", p.get("addtime").getAsString(),
                        "c_photo", p.get("url").getAsString(), "cnt", p.get("img_cnt").getAsInt(),
                        "title", p.get("title").getAsString(), "content", p.get("content").getAsString(),
                        "nickname", p.get("nickname").getAsString(), "photo", p.get("photo").getAsString(),
                        "grade", p.get("grade").getAsString());
                o.add("imgs", p.get("imgs"));
                return o;
            });
        });

        // ---- wallet

        srv.on("userInfo_getBindCash", r -> {
            User u = s.actor(r, "uid");
            Store.CashAccount a = s.cashAccounts.get(u.uid);
            if (a == null) throw new ApiError("NOT_BOUND", "尚未绑定");
            return bindInfo(a);
        });

        // Binds the WeChat account (openid/unionid) withdrawals are paid to.
        srv.on("userInfo_settingCash", r -> {
            User u = s.actor(r, "uid");
            String openid = r.need("openid", "授权信息有误");
            Store.CashAccount a = s.cashAccounts.get(u.uid);
            if (a == null) {
                a = new Store.CashAccount();
                a.id = s.newId();
                a.uid = u.uid;
                s.cashAccounts.put(u.uid, a);
            }
            a.openid = openid;
            a.unionid = Shapes.nz(r.opt("unionid"));
            a.type = r.opt("type") == null ? "2" : r.opt("type");
            a.username = u.nickname;
            return bindInfo(a);
        });

        srv.on("withdrawal_apply", r -> {
            User u = s.actor(r, "uid");
            Store.CashAccount a = s.cashAccounts.get(u.uid);
            if (a == null) throw new ApiError("NOT_BOUND", "请先绑定微信");
            BigDecimal price;
            try {
                price = new BigDecimal(r.need("price", "请输入提现金额"));
            } catch (NumberFormatException e) {
                throw new ApiError("PARAM_ERROR", "请输入提现金额");
            }
            if (price.signum() <= 0) throw new ApiError("PARAM_ERROR", "提现的金额不能为零");
            if (price.compareTo(u.money) > 0) throw new ApiError("BALANCE_ERROR", "余额不足");
            u.money = u.money.subtract(price);
            Store.Withdrawal w = new Store.Withdrawal();
            w.id = s.newId();
            w.uid = u.uid;
            w.money = price.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
            w.openid = r.opt("openid") != null ? r.opt("openid") : a.openid;
            w.orderSn = "W" + System.currentTimeMillis() + s.randomDigits(4);
            w.addtime = Store.now();
            w.time = System.currentTimeMillis();
            s.withdrawals.add(w);
            s.notice(u.uid, "您申请提现" + w.money + "元，将于1-3个工作日内完成");
            return Shapes.obj("id", w.id, "order_sn", w.orderSn, "money", Shapes.money(u));
        });

        // type 1 (INCOME): paid tips to my works; 2 (OUTCOME): paid tips I gave. Newest first.
        srv.on("user_myAccountList", r -> {
            User u = s.actor(r, "uid");
            boolean income = !"2".equals(r.opt("type"));
            List<Store.Order> list = s.orders.stream()
                    .filter(o -> "paid".equals(o.status) && (income ? o.toUid : o.uid).equals(u.uid))
                    .sorted(Comparator.comparingLong((Store.Order o) -> o.time).reversed())
                    .collect(Collectors.toList());
            return Shapes.page(list, r.page(), Shapes.PAGE, o -> {
                User other = s.users.get(income ? o.uid : o.toUid);
                Store.Post p = s.posts.get(o.aid);
                return Shapes.obj("id", o.orderId, "order_id", o.orderId, "uid", o.uid, "to_uid", o.toUid, "aid", o.aid,
                        "amount", o.price, "ordtime", o.addtime, "nickname", other == null ? "" : other.nickname,
                        "grade", String.valueOf(other == null ? 2 : other.grade),
                        "url", p == null || p.imgs.isEmpty() ? "" : p.imgs.get(0).img);
            });
        });

        srv.on("user_getApplyList", r -> {
            User u = s.actor(r, "uid");
            List<Store.Withdrawal> list = s.withdrawals.stream().filter(w -> w.uid.equals(u.uid))
                    .sorted(Comparator.comparingLong((Store.Withdrawal w) -> w.time).reversed()).collect(Collectors.toList());
            return Shapes.page(list, r.page(), Shapes.PAGE, w -> Shapes.obj("id", w.id, "uid", w.uid,
                    "username", s.cashAccounts.containsKey(w.uid) ? s.cashAccounts.get(w.uid).username : "",
                    "money", w.money, "status", w.status, "addtime", w.addtime, "order_sn", w.orderSn,
                    "reason", "", "h_time", "", "pay_time", ""));
        });

        // ---- verification

        srv.on("user_perCheckData", r -> {
            User u = s.actor(r, "uid");
            Store.Verification v = s.verificationOf(u.uid);
            return v == null ? new JsonObject() : verification(s, v);
        });

        // A model (type 3) or photographer (type 4): name, ID card photos, intro, tags and up to 5 photos.
        srv.on("user_uploadData", r -> {
            User u = s.actor(r, "uid");
            String type = Shapes.nz(r.opt("type"));
            if (!type.equals("3") && !type.equals("4")) throw new ApiError("PARAM_ERROR", "认证类型有误");
            Store.Verification v = newVerification(s, r, u, Integer.parseInt(type), r.opt("username"));
            for (int i = 1; i <= 5; i++) {
                if (r.files.containsKey("img_" + i)) v.photos.add(s.keepFile(r.files.get("img_" + i)));
            }
            if (v.photos.isEmpty()) throw new ApiError("PARAM_ERROR", "请上传照片");
            return submit(s, u, v);
        });

        // A company (type 5): as above plus company name, region ids, address and the licence photo.
        srv.on("user_uploadCompanyData", r -> {
            User u = s.actor(r, "uid");
            Store.Verification v = newVerification(s, r, u, 5, r.opt("name"));
            v.company = r.need("company", "请输入公司名称");
            v.province = r.need("province", "请输入所在地区");
            v.city = Shapes.nz(r.opt("city"));
            v.area = Shapes.nz(r.opt("area"));
            v.address = r.need("address", "请输入详细地址");
            if (!r.files.containsKey("img_1")) throw new ApiError("PARAM_ERROR", "请上传营业执照");
            v.photos.add(s.keepFile(r.files.get("img_1")));
            return submit(s, u, v);
        });

        srv.on("userInfo_addFeedback", r -> {
            String content = Shapes.nz(r.opt("content")).trim();
            if (content.isEmpty()) throw new ApiError("PARAM_ERROR", "内容不能为空");
            Store.Feedback f = new Store.Feedback();
            f.uid = r.opt("uid");
            f.content = content;
            f.addtime = Store.now();
            s.feedbacks.add(f);
            return new JsonObject();
        });
    }

    static List<Store.Notice> notices(Store s, User u) {
        return s.notices.stream().filter(n -> n.uid == null || n.uid.equals(u.uid))
                .sorted(Comparator.comparingLong((Store.Notice n) -> n.id).reversed()).collect(Collectors.toList());
    }

    static List<Store.Follow> newest(java.util.stream.Stream<Store.Follow> follows) {
        return follows.sorted(Comparator.comparingLong((Store.Follow f) -> f.time)
                .thenComparingLong(f -> Long.parseLong(f.id)).reversed()).collect(Collectors.toList());
    }

    /** A Fans.Item: the follow record with the other user's profile; two_follow = followed the other way too. */
    static JsonObject fan(Store s, Store.Follow f, User other, boolean both) {
        return Shapes.obj("id", f.id, "from_uid", f.fromUid, "to_uid", f.toUid, "addtime", f.addtime,
                "datestr", f.addtime.substring(0, Math.min(10, f.addtime.length())), "mid", "14", "status", 1,
                "nickname", Shapes.nz(other.nickname), "username", Shapes.nz(other.nickname), "photo", Shapes.nz(other.photo),
                "introduce", other.introduce, "grade", String.valueOf(other.grade), "two_follow", Shapes.flag(both));
    }

    static JsonObject bindInfo(Store.CashAccount a) {
        return Shapes.obj("id", a.id, "uid", a.uid, "username", a.username, "wx_openid", a.openid,
                "wx_unionid", a.unionid, "alipay_account", "", "alipay_name", "");
    }

    static Store.Verification newVerification(Store s, Req r, User u, int type, String name) {
        Store.Verification last = s.verificationOf(u.uid);
        if (last != null && last.status == 2) throw new ApiError("CHECKING", "认证资料审核中，请勿重复提交");
        if (last != null && last.status == 4) throw new ApiError("CHECKED", "您已通过认证");
        if (name == null) throw new ApiError("PARAM_ERROR", "请输入姓名");
        Store.Verification v = new Store.Verification();
        v.uid = u.uid;
        v.type = type;
        v.name = name;
        v.card = r.need("card", "请输入身份证号码");
        v.content = r.need("content", "请输入个人简介");
        v.tags = Shapes.nz(r.opt("tags"));
        if (!r.files.containsKey("card_1")) throw new ApiError("PARAM_ERROR", "请上传正面身份证照");
        if (!r.files.containsKey("card_2")) throw new ApiError("PARAM_ERROR", "请上传反面身份证照");
        v.photoCard1 = s.keepFile(r.files.get("card_1"));
        v.photoCard2 = s.keepFile(r.files.get("card_2"));
        return v;
    }

    static JsonObject submit(Store s, User u, Store.Verification v) {
        v.id = s.newId();
        v.addtime = Store.now();
        s.verifications.add(v);
        s.notice(u.uid, "您的认证资料已提交，请等待审核");
        return Shapes.obj("id", v.id, "status", v.status);
    }

    static JsonObject verification(Store s, Store.Verification v) {
        User u = s.users.get(v.uid);
        JsonObject o = Shapes.obj("id", v.id, "uid", v.uid, "type", v.type, "status", v.status, "name", v.name,
                "card", v.card, "content", v.content, "service_tags", s.tagNames(v.tags), "addtime", v.addtime,
                "reason", v.reason, "photo_card_1", Shapes.nz(v.photoCard1), "photo_card_2", Shapes.nz(v.photoCard2),
                "age", u == null ? "" : u.age, "shengao", u == null ? "" : u.shengao, "tizhong", u == null ? "" : u.tizhong);
        for (int i = 1; i <= 5; i++) o.addProperty("photo_" + i, i <= v.photos.size() ? v.photos.get(i - 1) : "");
        return o;
    }
}
