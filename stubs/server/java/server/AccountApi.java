// Stand-in: the account endpoints of the replacement server for the app's backend (see ReplacementServer).
package server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Req;
import server.Store.User;

/** Accounts: codes, register, logins, third-party login, user info, profile edits, onboarding, visit log. */
final class AccountApi {

    private AccountApi() {
    }

    static final String PHONE = "^1[3-9]\\d{9}$";
    static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    static void register(ReplacementServer srv) {
        Store s = srv.store;

        srv.on("user_getSafeCode", r -> {
            String key = s.randomHex(8);
            s.safeKeys.add(key);
            return Shapes.obj("key", key);
        });

        // The md5 `key` the app sends is a signature of the request: it is not checked.
        srv.on("user_getCode", r -> {
            String mobile = phone(r, "mobile");
            int type = intParam(r, "codeType", 0);
            if (type == 1 && s.userByPhone(mobile) != null) throw new ApiError("USER_EXISTS", "该手机号已注册");
            if (type == 3 && s.userByPhone(mobile) == null) throw new ApiError("USER_NOT_FOUND", "该手机号未注册");
            s.send("sms", mobile, type, null, s.randomDigits(6), null);
            return new JsonObject();
        });

        srv.on("user_sendEmail", r -> {
            User u = s.actor(r, "uid");
            String email = r.need("email", "请输入邮箱");
            if (!email.matches(EMAIL)) throw new ApiError("PARAM_ERROR", "请输入正确的邮箱格式");
            for (User o : s.users.values()) {
                if (email.equalsIgnoreCase(o.email) && o != u) throw new ApiError("EMAIL_BOUND", "该邮箱已被其他账号绑定");
            }
            String code = s.randomDigits(6);
            String link = s.baseUrl + "email/verify?email=" + URLEncoder.encode(email, "UTF-8") + "&code=" + code;
            s.send("email", email, intParam(r, "codeType", 0), u.uid, code, link);
            return new JsonObject();
        });

        srv.on("user_reg", r -> {
            String mobile = phone(r, "mobile");
            String password = r.need("password", "请输入密码");
            if (s.userByPhone(mobile) != null) throw new ApiError("USER_EXISTS", "该手机号已注册");
            checkPassword(password);
            s.checkCode(mobile, r.opt("code"));
            User u = s.newUser();
            u.telephone = mobile;
            u.password = password;
            u.nickname = "颜友" + mobile.substring(7);
            return Shapes.obj("uid", u.uid);
        });

        srv.on("user_login", r -> {
            String mobile = r.need("telephone", "请输入手机号");
            User u = s.userByPhone(mobile);
            if (r.opt("password") != null) {
                if (u == null) throw new ApiError("USER_NOT_FOUND", "该手机号未注册");
                if (u.password == null || !u.password.equals(r.opt("password"))) {
                    throw new ApiError("PASSWORD_ERROR", "密码错误");
                }
            } else {
                s.checkCode(mobile, r.opt("code"));
                if (u == null) { // a new phone logging in by code gets an account
                    u = s.newUser();
                    u.telephone = mobile;
                    u.nickname = "颜友" + mobile.substring(7);
                }
            }
            return Shapes.user(s, u);
        });

        srv.on("user_findPwd", r -> {
            String mobile = r.need("telephone", "请输入手机号");
            User u = s.userByPhone(mobile);
            if (u == null) throw new ApiError("USER_NOT_FOUND", "该手机号未注册");
            String pwd = r.need("pwd", "请输入密码");
            checkPassword(pwd);
            s.checkCode(mobile, r.opt("code"));
            u.password = pwd;
            return new JsonObject();
        });

        srv.on("user_thirdLogin", r -> {
            String unionid = r.opt("unionid"), openid = r.opt("openid"), from = r.opt("from");
            if (unionid == null && openid == null) throw new ApiError("PARAM_ERROR", "授权信息有误");
            String id = thirdId(unionid, openid, from);
            User u = null;
            for (User o : s.users.values()) if (o.thirdIds.contains(id)) u = o;
            if (u == null) {
                u = s.newUser();
                u.thirdIds.add(id);
                u.from = from;
                if (r.opt("userName") != null) u.nickname = r.opt("userName");
                u.photo = r.opt("avatar");
                String g = r.opt("gender");
                if (g != null) u.sex = g.equals("男") || g.equals("1") || g.equalsIgnoreCase("m") ? "1"
                        : g.equals("女") || g.equals("2") || g.equalsIgnoreCase("f") ? "2" : "";
            }
            return Shapes.obj("uid", u.uid, "token", u.token(), "from", from, "opendid", openid, "unionid", unionid);
        });

        srv.on("user_info", r -> {
            String uid = r.need("uid", "请先登录");
            User u = s.users.get(uid);
            if (u == null) throw new ApiError("USER_NOT_FOUND", "用户不存在");
            String token = r.opt("token");
            if (token != null && !u.tokens.contains(token)) throw new ApiError("TOKEN_ERROR", "登录已失效，请重新登录");
            return Shapes.user(s, u);
        });

        srv.on("user_bindPhone", r -> {
            User u = s.actor(r, "uid");
            String mobile = phone(r, "telephone");
            User other = s.userByPhone(mobile);
            if (other != null && other != u) {
                if (u.telephone != null) throw new ApiError("PHONE_BOUND", "该手机号已被其他账号绑定");
                // A third-party account binding a registered phone: the identity joins that account.
                s.checkCode(mobile, r.opt("code"));
                other.thirdIds.addAll(u.thirdIds);
                other.tokens.addAll(u.tokens);
                if (other.from == null) other.from = u.from;
                s.users.remove(u.uid);
                return new ReplacementServer.Coded("BINDPHONE", "该手机号已注册，已关联到该账号", Shapes.user(s, other));
            }
            s.checkCode(mobile, r.opt("code"));
            u.telephone = mobile;
            return Shapes.user(s, u);
        });

        srv.on("user_updateUserInfo", r -> {
            User u = s.actor(r, "uid");
            String token = r.opt("token");
            if (token != null && !u.tokens.contains(token)) throw new ApiError("TOKEN_ERROR", "登录已失效，请重新登录");
            if (r.opt("sex") != null) u.sex = sex(r.opt("sex"));
            if (r.opt("birthday") != null) u.birthday = r.opt("birthday");
            if (r.opt("province") != null) {
                u.provinceId = r.opt("province");
                u.cityId = Shapes.nz(r.opt("city"));
                u.areaId = Shapes.nz(r.opt("area"));
                u.area = s.areaText(u.provinceId, u.cityId, u.areaId);
            }
            int grade = intParam(r, "grade", 0);
            if (grade >= 2 && grade <= 5 && u.renzheng != 1) u.grade = grade;
            if (r.opt("tags") != null) u.tags = knownTags(s, r.opt("tags"));
            u.newUser = 0;
            return Shapes.user(s, u);
        });

        srv.on("userInfo_updateSex", r -> {
            User u = s.actor(r, "uid");
            u.sex = sex(r.opt("sex"));
            return Shapes.user(s, u);
        });

        srv.on("userInfo_updateNickname", r -> {
            User u = s.actor(r, "uid");
            String nickname = r.need("nickname", "昵称不能为空").trim();
            if (nickname.isEmpty()) throw new ApiError("PARAM_ERROR", "昵称不能为空");
            if (nickname.length() > 20) throw new ApiError("PARAM_ERROR", "昵称不能超过20个字");
            u.nickname = nickname;
            return Shapes.user(s, u);
        });

        srv.on("userInfo_updateIntroduce", r -> {
            User u = s.actor(r, "uid");
            String text = Shapes.nz(r.opt("introduce"));
            if (text.length() > 200) throw new ApiError("PARAM_ERROR", "简介不能超过200个字");
            u.introduce = text;
            return Shapes.user(s, u);
        });

        srv.on("userInfo_tallOrWeight", r -> {
            User u = s.actor(r, "uid");
            if (r.opt("shengao") != null) u.shengao = r.opt("shengao");
            if (r.opt("tizhong") != null) u.tizhong = r.opt("tizhong");
            if (r.opt("weibo") != null) u.weibo = r.opt("weibo");
            if (r.opt("age") != null) u.age = r.opt("age");
            if (r.opt("weixin") != null) u.weixin = r.opt("weixin");
            return Shapes.user(s, u);
        });

        srv.on("userInfo_updateArea", r -> {
            User u = s.actor(r, "uid");
            String pro = r.need("proId", "请选择地区"), city = r.need("cityId", "请选择地区"), area = r.need("areaId", "请选择地区");
            Store.Area a = s.areas.get(area), c = s.areas.get(city);
            if (a == null || c == null || !a.parentId.equals(city) || !c.parentId.equals(pro)) {
                throw new ApiError("PARAM_ERROR", "地区选择有误");
            }
            u.provinceId = pro;
            u.cityId = city;
            u.areaId = area;
            u.area = s.areaText(pro, city, area);
            return Shapes.user(s, u);
        });

        srv.on("userInfo_updateTag", r -> {
            User u = s.actor(r, "uid");
            List<String> ids = knownTags(s, r.opt("tag"));
            if (ids.isEmpty()) throw new ApiError("PARAM_ERROR", "至少选择一个标签");
            u.tags = ids;
            return Shapes.user(s, u);
        });

        srv.on("userInfo_updatePhoto", r -> {
            User u = s.actor(r, "uid");
            u.photo = s.keepFile(r.file("imgFile"));
            return Shapes.obj("url", u.photo, "url_img", u.photo);
        });

        srv.on("userInfo_updateBackImg", r -> {
            User u = s.actor(r, "uid");
            u.backImg = s.keepFile(r.file("imgFile"));
            return Shapes.obj("url", u.backImg, "url_img", u.backImg);
        });

        srv.on("userInfo_updatePwd", r -> {
            User u = s.actor(r, "uid");
            String old = r.opt("old_pwd"), pwd = r.need("pwd", "请输入新密码");
            if (u.password != null && !u.password.equals(old)) throw new ApiError("PASSWORD_ERROR", "原密码错误");
            if (!pwd.equals(r.opt("re_pwd"))) throw new ApiError("PARAM_ERROR", "确认新密码不一致");
            checkPassword(pwd);
            if (!pwd.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]+$")) {
                throw new ApiError("PARAM_ERROR", "密码至少含有数字、字母");
            }
            u.password = pwd;
            return Shapes.user(s, u);
        });

        srv.on("index_visitLog", r -> {
            Store.VisitLog v = new Store.VisitLog();
            for (String k : new String[]{"deviceType", "deviceName", "version", "clientType", "uuid"}) {
                if (r.opt(k) != null) v.fields.put(k, r.opt(k));
            }
            for (String h : new String[]{"client", "udid", "devicename", "token"}) {
                if (r.header(h) != null) v.fields.put("header." + h, r.header(h));
            }
            v.addtime = Store.now();
            s.visits.add(v);
            return new JsonObject();
        });
    }

    static String thirdId(String unionid, String openid, String from) {
        return unionid != null ? "unionid:" + unionid : "openid:" + from + ":" + openid;
    }

    static String phone(Req r, String param) {
        String mobile = r.need(param, "请输入手机号");
        if (!mobile.matches(PHONE)) throw new ApiError("PARAM_ERROR", "手机号码格式不对，请重新输入");
        return mobile;
    }

    static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 16) throw new ApiError("PARAM_ERROR", "密码格式不对，请输入6-16位密码");
    }

    static String sex(String v) {
        if (!"1".equals(v) && !"2".equals(v)) throw new ApiError("PARAM_ERROR", "性别参数有误");
        return v;
    }

    static int intParam(Req r, String name, int dflt) {
        try {
            return r.opt(name) == null ? dflt : (int) Double.parseDouble(r.opt(name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static List<String> knownTags(Store s, String csv) {
        List<String> out = new ArrayList<>();
        for (String id : Store.split(csv)) {
            for (Store.Tag t : s.tags) if (t.id.equals(id) && !out.contains(id)) out.add(id);
        }
        return out;
    }
}
