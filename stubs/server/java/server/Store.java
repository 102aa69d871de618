// Stand-in: the data of the replacement server for the app's backend (see ReplacementServer), in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The replacement server's data, all in memory. Handlers run under this object's lock; the public
 * getters are synchronized and return copies of the lists, so tests may read while the server works.
 * Records have public fields; ids are strings.
 */
public class Store {

    // ---------------------------------------------------------------------------------------
    // Records

    public static class User {
        public String uid, telephone, password, email, nickname, photo, backImg;
        public String introduce = "", sex = "", shengao = "", tizhong = "", weibo = "", weixin = "", age = "", birthday = "";
        /** Region ids (three levels) and its text (the three names joined). */
        public String provinceId = "", cityId = "", areaId = "", area = "";
        /** 2 普通用户, 3 模特, 4 摄影师, 5 机构. */
        public int grade = 2;
        /** 1 once a verification was approved. */
        public int renzheng;
        /** 1 until the onboarding data was sent (user_updateUserInfo). */
        public int newUser = 1;
        /** Chosen tag ids (home tabs). */
        public List<String> tags = new ArrayList<>();
        /** Session tokens; the first one is handed out at login. */
        public List<String> tokens = new ArrayList<>();
        /** Third-party identities: "unionid:<id>" or "openid:<from>:<id>"; from is "qq" or "wx". */
        public List<String> thirdIds = new ArrayList<>();
        public String from;
        public BigDecimal money = BigDecimal.ZERO;
        /** Filled from an approved verification (or the seed). */
        public String realName = "", serviceTags = "", companyName = "", companyIntro = "", address = "";
        public int hits;
        public String addtime;
        public long time;
        /** Official messages up to this id count as read. */
        public long noticesReadUpTo;

        public String token() {
            return tokens.isEmpty() ? null : tokens.get(0);
        }
    }

    public static class Img {
        public String id, postId, img;
    }

    public static class Post {
        public String id, uid, title, content = "", addressStr = "", longitude = "0", latitude = "0", price = "0";
        /** Tag ids, comma separated. */
        public String tags = "";
        /** The photo count declared at creation. */
        public int photo;
        /** 2: shown in 同城 (nearby), 1: not. */
        public int isNearby = 2;
        /** 1 原创, 2 not. */
        public int isOriginal = 1;
        public int isfree = 1;
        /** Who can see it: 1 everyone, 2 followers, 3 only the author. */
        public int show = 1;
        public int status = 1;
        public int viewNum, shareNum, downNum;
        public List<Img> imgs = new ArrayList<>();
        public String addtime;
        public long time;
    }

    public static class Comment {
        /** cId is "0" for a comment on the post, else the id of the comment this reply belongs to. */
        public String id, postId, fromId, toId, cId, info, addtime;
        public long time;
    }

    public static class Follow {
        public String id, fromUid, toUid, addtime;
        public long time;
    }

    public static class Collect {
        public String id, uid, postId, addtime;
        public long time;
    }

    /** A code the SMS / e-mail gateway "sent". kind is "sms" or "email"; used once it was accepted. */
    public static class SentCode {
        public String to, kind, code, uid, addtime;
        public int codeType;
        public boolean used;
        /** For e-mail: the verification link the mail carries. */
        public String link;
    }

    public static class ChatMessage {
        /** type is "text" or "image"; content is the text or the image URL. */
        public String id, fromid, toid, type, content, time;
        public int isRead;
        public long at;
    }

    public static class Verification {
        public String id, uid, name, card, company = "", content = "", tags = "", province = "", city = "", area = "",
                address = "", photoCard1, photoCard2, addtime, reason = "";
        /** 3 模特, 4 摄影师, 5 机构. */
        public int type;
        /** 0 refused, 2 under review, 3 frozen, 4 approved. */
        public int status = 2;
        public List<String> photos = new ArrayList<>();
    }

    /** A tip order (pay_WxPay). status "unpaid" or "paid"; only seeded tips are paid. */
    public static class Order {
        public String orderId, uid, toUid, aid, price, status, addtime, prepayId, nonce, sign;
        public long time;
    }

    public static class CashAccount {
        public String id, uid, openid, unionid, type, username;
    }

    public static class Withdrawal {
        /** status 0 failed, 1 done, 2 in progress. */
        public String id, uid, money, openid, orderSn, addtime;
        public int status = 2;
        public long time;
    }

    public static class Feedback {
        public String uid, content, addtime;
    }

    public static class VisitLog {
        public Map<String, String> fields = new LinkedHashMap<>();
        public String addtime;
    }

    /** An official message; uid null means it is for everyone. */
    public static class Notice {
        public long id;
        public String uid, info, addtime;
    }

    /** A circle activity: actionType 1 followed a user, 2 published a work, 3 collected a work. */
    public static class Activity {
        public String id, uid, aid, addtime;
        public int actionType;
        public long time;
    }

    public static class Tag {
        public String id, name, en_name, photo;
    }

    public static class Area {
        public String id, name, parentId;
    }

    public static class Ad {
        public String id, position, photo;
    }

    public static class About {
        public String id, title, content;
    }

    public static class Version {
        public String version = "1.0", softPath = "", content = "", beta = "";
        public int versionCode = 1;
        public boolean is_force;
    }

    public static class HotWord {
        public String keyword;
        public int count;
    }

    static class StoredFile {
        byte[] bytes;
        String contentType;
    }

    // ---------------------------------------------------------------------------------------
    // Data

    final String baseUrl;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Collect> collects = new ArrayList<>();
    final List<SentCode> sentCodes = new ArrayList<>();
    final List<String> safeKeys = new ArrayList<>();
    final List<ChatMessage> chats = new ArrayList<>();
    /** Messages the socket delivered whose chat_save has not come yet. */
    final List<ChatMessage> unsaved = new ArrayList<>();
    final List<Verification> verifications = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, CashAccount> cashAccounts = new LinkedHashMap<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<VisitLog> visits = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Activity> activities = new ArrayList<>();
    final List<Tag> tags = new ArrayList<>();
    final Map<String, List<Tag>> groupTags = new LinkedHashMap<>();
    final Map<String, Area> areas = new LinkedHashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final Map<String, About> about = new LinkedHashMap<>();
    final List<HotWord> hotWords = new ArrayList<>();
    Version version = new Version();
    /** Told of every code the gateway sends (the manual run prints them). */
    volatile java.util.function.Consumer<SentCode> onSend;
    private final Map<String, StoredFile> files = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    private long nextUid = 10001;
    private long nextPostId = 1001;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---------------------------------------------------------------------------------------
    // What tests read

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) if (phone.equals(u.telephone)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (u.tokens.contains(token)) return u;
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<SentCode> sentCodes() {
        return new ArrayList<>(sentCodes);
    }

    /** The last code sent to this phone number or e-mail address, or null. */
    public synchronized String lastCode(String to) {
        SentCode c = lastSent(to);
        return c == null ? null : c.code;
    }

    public synchronized List<Post> posts() {
        return new ArrayList<>(posts.values());
    }

    public synchronized Post post(String id) {
        return id == null ? null : posts.get(id);
    }

    public synchronized List<Post> postsBy(String uid) {
        return posts.values().stream().filter(p -> p.uid.equals(uid)).collect(Collectors.toList());
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<Comment> commentsOn(String postId) {
        return comments.stream().filter(c -> c.postId.equals(postId)).collect(Collectors.toList());
    }

    public synchronized List<Follow> follows() {
        return new ArrayList<>(follows);
    }

    public synchronized boolean isFollowing(String uid, String target) {
        return findFollow(uid, target) != null;
    }

    public synchronized List<Collect> collects() {
        return new ArrayList<>(collects);
    }

    public synchronized boolean isCollected(String uid, String postId) {
        return findCollect(uid, postId) != null;
    }

    /** A popular post: this many collections of it, by people who are no users here (for a test). */
    public synchronized void addCollections(String postId, int count) {
        for (int i = 0; i < count; i++) {
            Collect c = new Collect();
            c.id = newId();
            c.uid = "fan" + i;
            c.postId = postId;
            c.addtime = now();
            c.time = parseTime(c.addtime);
            collects.add(c);
        }
    }

    public synchronized List<ChatMessage> chats() {
        return new ArrayList<>(chats);
    }

    public synchronized List<Verification> verifications() {
        return new ArrayList<>(verifications);
    }

    /** The user's latest verification request, or null. */
    public synchronized Verification verificationOf(String uid) {
        Verification last = null;
        for (Verification v : verifications) if (v.uid.equals(uid)) last = v;
        return last;
    }

    /**
     * Decides the user's latest verification request (as an administrator would): status 4 approves it
     * (the user's grade becomes the request's type), 0 refuses it, 3 freezes it. The user gets an
     * official message.
     */
    public synchronized void reviewVerification(String uid, int status, String reason) {
        Verification v = verificationOf(uid);
        if (v == null) throw new IllegalArgumentException("no verification request for " + uid);
        v.status = status;
        v.reason = reason == null ? "" : reason;
        User u = users.get(uid);
        if (status == 4) {
            applyVerification(u, v);
            notice(uid, "您的认证资料已审核通过");
        } else if (status == 0) {
            notice(uid, "您的认证资料未通过审核" + (v.reason.isEmpty() ? "" : "：" + v.reason));
        } else if (status == 3) {
            u.renzheng = 0;
            notice(uid, "您的认证已被冻结");
        }
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized CashAccount cashAccount(String uid) {
        return cashAccounts.get(uid);
    }

    public synchronized List<Withdrawal> withdrawals() {
        return new ArrayList<>(withdrawals);
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<VisitLog> visits() {
        return new ArrayList<>(visits);
    }

    public synchronized List<Notice> notices() {
        return new ArrayList<>(notices);
    }

    public synchronized List<Activity> activities() {
        return new ArrayList<>(activities);
    }

    public synchronized List<Tag> tags() {
        return new ArrayList<>(tags);
    }

    public synchronized List<Area> areas() {
        return new ArrayList<>(areas.values());
    }

    public synchronized Version version() {
        return version;
    }

    /** Replaces the version record common_getVersion answers with (e.g. a newer one to offer an update). */
    public synchronized void setVersion(int versionCode, String version, String softPath, String content, boolean force) {
        Version v = new Version();
        v.versionCode = versionCode;
        v.version = version;
        v.softPath = softPath == null ? "" : softPath;
        v.content = content == null ? "" : content;
        v.is_force = force;
        this.version = v;
    }

    /** Serves these bytes under /files/ (e.g. a release's apk, for a version's softPath); returns the URL. */
    public synchronized String serveFile(byte[] bytes, String contentType, String ext) {
        return keepBytes(bytes, contentType, ext);
    }

    /** The bytes of a file this server serves (an upload or a generated image), by URL or name. */
    public synchronized byte[] file(String urlOrName) {
        String name = urlOrName.substring(urlOrName.lastIndexOf('/') + 1);
        StoredFile f = files.get(name);
        return f == null ? null : f.bytes;
    }

    // ---------------------------------------------------------------------------------------
    // Work shared by the endpoints (callers hold the lock)

    String newId() {
        return String.valueOf(nextId++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    static long parseTime(String s) {
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(s).getTime();
        } catch (ParseException | RuntimeException e) {
            return System.currentTimeMillis();
        }
    }

    User newUser() {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.tokens.add(randomHex(16));
        u.addtime = now();
        u.time = System.currentTimeMillis();
        u.nickname = "颜友" + u.uid;
        users.put(u.uid, u);
        return u;
    }

    SentCode lastSent(String to) {
        if (to == null) return null;
        for (int i = sentCodes.size() - 1; i >= 0; i--) {
            if (sentCodes.get(i).to.equals(to)) return sentCodes.get(i);
        }
        return null;
    }

    /** Checks a code against the last code sent to this phone/e-mail and uses it up; refuses otherwise. */
    void checkCode(String to, String code) {
        SentCode c = lastSent(to);
        if (code == null) throw new ReplacementServer.ApiError("PARAM_ERROR", "请输入验证码");
        if (c == null || c.used || !c.code.equals(code)) throw new ReplacementServer.ApiError("CODE_ERROR", "验证码错误");
        c.used = true;
    }

    SentCode send(String kind, String to, int codeType, String uid, String code, String link) {
        SentCode c = new SentCode();
        c.kind = kind;
        c.to = to;
        c.codeType = codeType;
        c.uid = uid;
        c.code = code;
        c.link = link;
        c.addtime = now();
        sentCodes.add(c);
        if (onSend != null) onSend.accept(c);
        return c;
    }

    /** Binds the e-mail address whose verification link was opened. */
    synchronized boolean confirmEmail(String email, String code) {
        SentCode c = lastSent(email);
        if (c == null || c.used || !"email".equals(c.kind) || code == null || !c.code.equals(code)) return false;
        User u = users.get(c.uid);
        if (u == null) return false;
        c.used = true;
        u.email = email;
        return true;
    }

    Follow findFollow(String uid, String target) {
        if (uid == null || target == null) return null;
        for (Follow f : follows) if (f.fromUid.equals(uid) && f.toUid.equals(target)) return f;
        return null;
    }

    Collect findCollect(String uid, String postId) {
        if (uid == null || postId == null) return null;
        for (Collect c : collects) if (c.uid.equals(uid) && c.postId.equals(postId)) return c;
        return null;
    }

    Follow follow(String from, String to, String addtime) {
        Follow f = new Follow();
        f.id = newId();
        f.fromUid = from;
        f.toUid = to;
        f.addtime = addtime;
        f.time = parseTime(addtime);
        follows.add(f);
        activity(from, 1, to, addtime);
        return f;
    }

    Collect collect(String uid, String postId, String addtime) {
        Collect c = new Collect();
        c.id = newId();
        c.uid = uid;
        c.postId = postId;
        c.addtime = addtime;
        c.time = parseTime(addtime);
        collects.add(c);
        activity(uid, 3, postId, addtime);
        return c;
    }

    void activity(String uid, int type, String aid, String addtime) {
        Activity a = new Activity();
        a.id = newId();
        a.uid = uid;
        a.actionType = type;
        a.aid = aid;
        a.addtime = addtime;
        a.time = parseTime(addtime);
        activities.add(a);
    }

    /** Drops the activity of a follow or collection that was undone. */
    void removeActivity(String uid, int type, String aid) {
        activities.removeIf(a -> a.uid.equals(uid) && a.actionType == type && a.aid.equals(aid));
    }

    void notice(String uid, String info) {
        Notice n = new Notice();
        n.id = nextId++;
        n.uid = uid;
        n.info = info;
        n.addtime = now();
        notices.add(n);
    }

    void applyVerification(User u, Verification v) {
        u.grade = v.type;
        u.renzheng = 1;
        u.realName = v.name == null ? "" : v.name;
        u.serviceTags = tagNames(v.tags);
        if (v.content != null && !v.content.isEmpty() && u.introduce.isEmpty()) u.introduce = v.content;
        if (v.type == 5) {
            u.companyName = v.company;
            u.companyIntro = v.content;
            u.address = areaText(v.province, v.city, v.area) + v.address;
        }
    }

    /** Names of the given tag ids (from tags and group tags), joined with "、". */
    String tagNames(String ids) {
        if (ids == null || ids.isEmpty()) return "";
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            Tag t = tagById(id.trim());
            names.add(t == null ? id.trim() : t.name);
        }
        return String.join("、", names);
    }

    Tag tagById(String id) {
        for (Tag t : tags) if (t.id.equals(id)) return t;
        for (List<Tag> g : groupTags.values()) for (Tag t : g) if (t.id.equals(id)) return t;
        return null;
    }

    String areaName(String id) {
        Area a = id == null ? null : areas.get(id);
        return a == null ? "" : a.name;
    }

    String areaText(String province, String city, String area) {
        return areaName(province) + areaName(city) + areaName(area);
    }

    int collectCount(Post p) {
        int n = 0;
        for (Collect c : collects) if (c.postId.equals(p.id)) n++;
        return n;
    }

    int commentCount(Post p) {
        int n = 0;
        for (Comment c : comments) if (c.postId.equals(p.id)) n++;
        return n;
    }

    int followingCount(String uid) {
        int n = 0;
        for (Follow f : follows) if (f.fromUid.equals(uid)) n++;
        return n;
    }

    int fansCount(String uid) {
        int n = 0;
        for (Follow f : follows) if (f.toUid.equals(uid)) n++;
        return n;
    }

    /** Collections of this user's works by others: the likes the user received. */
    List<Collect> likesOf(String uid) {
        List<Collect> out = new ArrayList<>();
        for (Collect c : collects) {
            Post p = posts.get(c.postId);
            if (p != null && p.uid.equals(uid) && !c.uid.equals(uid)) out.add(c);
        }
        return out;
    }

    /** Whether the viewer (null for a guest) may see the post in lists and details. */
    boolean visible(Post p, String viewer) {
        if (p.status != 1 || p.imgs.isEmpty()) return false;
        if (p.uid.equals(viewer)) return true;
        if (p.show == 1) return true;
        return p.show == 2 && findFollow(viewer, p.uid) != null;
    }

    List<Post> visiblePosts(String viewer, Predicate<Post> filter) {
        return posts.values().stream().filter(p -> visible(p, viewer) && filter.test(p))
                .sorted(NEWEST_POST).collect(Collectors.toList());
    }

    static final Comparator<Post> NEWEST_POST = Comparator.comparingLong((Post p) -> p.time)
            .thenComparingLong(p -> Long.parseLong(p.id)).reversed();

    /** The viewer of a request: the uid parameter, else the owner of the token header. */
    String viewer(ReplacementServer.Req r) {
        String uid = r.opt("uid");
        if (uid != null && users.containsKey(uid)) return uid;
        User u = userByToken(r.header("token"));
        return u == null ? null : u.uid;
    }

    /** The acting user (uid parameter); refused with "请先登录" when absent or unknown. */
    User actor(ReplacementServer.Req r, String param) {
        String uid = r.opt(param);
        User u = uid == null ? null : users.get(uid);
        if (u == null) throw new ReplacementServer.ApiError("NOT_LOGIN", "请先登录");
        return u;
    }

    Post newPost(String uid) {
        Post p = new Post();
        p.id = String.valueOf(nextPostId++);
        p.uid = uid;
        p.addtime = now();
        p.time = System.currentTimeMillis();
        posts.put(p.id, p);
        return p;
    }

    Img addImage(Post p, String url) {
        Img i = new Img();
        i.id = newId();
        i.postId = p.id;
        i.img = url;
        p.imgs.add(i);
        return i;
    }

    synchronized StoredFile storedFile(String name) {
        return files.get(name);
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String keepFile(ReplacementServer.Part part) {
        if (part == null || part.bytes == null || part.bytes.length == 0) {
            throw new ReplacementServer.ApiError("PARAM_ERROR", "请选择图片");
        }
        String ext = "png";
        if (part.filename != null && part.filename.lastIndexOf('.') > 0) {
            ext = part.filename.substring(part.filename.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
            if (ext.isEmpty()) ext = "png";
        }
        String type = part.contentType != null ? part.contentType : "image/" + ("jpg".equals(ext) ? "jpeg" : ext);
        return keepBytes(part.bytes, type, ext);
    }

    String keepBytes(byte[] bytes, String contentType, String ext) {
        StoredFile f = new StoredFile();
        f.bytes = bytes;
        f.contentType = contentType;
        String name = "f" + newId() + "_" + randomHex(4) + "." + ext;
        files.put(name, f);
        return baseUrl + "files/" + name;
    }

    /** A solid-colour PNG of the given size, kept and served like an upload. */
    String generatedImage(String colour, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Color.decode(colour).getRGB());
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return keepBytes(out.toByteArray(), "image/png", "png");
    }

    // ---------------------------------------------------------------------------------------
    // Seed

    void loadSeed(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        JsonObject seed = ReplacementServer.GSON.fromJson(text, JsonObject.class);

        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject o = e.getAsJsonObject();
            Tag t = new Tag();
            t.id = s(o, "id");
            t.name = s(o, "name");
            t.en_name = s(o, "en_name");
            t.photo = generatedImage(s(o, "color"), 200, 200);
            tags.add(t);
        }
        for (Map.Entry<String, JsonElement> g : seed.getAsJsonObject("groupTags").entrySet()) {
            List<Tag> list = new ArrayList<>();
            for (JsonElement e : g.getValue().getAsJsonArray()) {
                Tag t = new Tag();
                t.id = s(e.getAsJsonObject(), "id");
                t.name = s(e.getAsJsonObject(), "name");
                list.add(t);
            }
            groupTags.put(g.getKey(), list);
        }
        loadAreas(seed.getAsJsonArray("areas"), "0");
        for (JsonElement e : seed.getAsJsonArray("hotWords")) {
            HotWord h = new HotWord();
            h.keyword = s(e.getAsJsonObject(), "keyword");
            h.count = e.getAsJsonObject().get("count").getAsInt();
            hotWords.add(h);
        }
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject o = e.getAsJsonObject();
            Ad a = new Ad();
            a.id = s(o, "id");
            a.position = s(o, "position");
            a.photo = generatedImage(s(o, "color"), 750, 300);
            ads.add(a);
        }
        for (JsonElement e : seed.getAsJsonArray("about")) {
            JsonObject o = e.getAsJsonObject();
            About a = new About();
            a.id = s(o, "id");
            a.title = s(o, "title");
            a.content = s(o, "content");
            about.put(a.id, a);
        }
        version = ReplacementServer.GSON.fromJson(seed.get("version"), Version.class);
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            Notice n = new Notice();
            n.id = nextId++;
            n.info = s(e.getAsJsonObject(), "info");
            n.addtime = s(e.getAsJsonObject(), "addtime");
            notices.add(n);
        }

        Map<String, String> uidByPhone = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser();
            u.telephone = s(o, "phone");
            u.password = s(o, "password");
            u.nickname = s(o, "nickname");
            u.grade = o.get("grade").getAsInt();
            u.renzheng = u.grade > 2 ? 1 : 0;
            u.newUser = 0;
            u.sex = s(o, "sex");
            u.age = opt(o, "age");
            u.shengao = opt(o, "shengao");
            u.tizhong = opt(o, "tizhong");
            u.weibo = opt(o, "weibo");
            u.weixin = opt(o, "weixin");
            u.email = o.has("email") ? s(o, "email") : null;
            u.introduce = opt(o, "introduce");
            u.provinceId = opt(o, "province");
            u.cityId = opt(o, "city");
            u.areaId = opt(o, "area");
            u.area = areaText(u.provinceId, u.cityId, u.areaId);
            u.serviceTags = opt(o, "service_tags");
            u.realName = opt(o, "name");
            u.companyName = opt(o, "company_name");
            u.companyIntro = opt(o, "company_intro");
            u.address = opt(o, "address");
            u.money = new BigDecimal(o.has("money") ? s(o, "money") : "0.00");
            u.addtime = s(o, "addtime");
            u.time = parseTime(u.addtime);
            u.photo = generatedImage(s(o, "color"), 160, 160);
            if (o.has("back")) u.backImg = generatedImage(s(o, "back"), 750, 453);
            if (o.has("tags")) for (JsonElement t : o.getAsJsonArray("tags")) u.tags.add(t.getAsString());
            uidByPhone.put(u.telephone, u.uid);
            if (u.grade > 2) { // the approved request that made the grade
                Verification v = new Verification();
                v.id = newId();
                v.uid = u.uid;
                v.type = u.grade;
                v.status = 4;
                v.name = u.realName;
                v.card = "";
                v.company = u.companyName;
                v.content = u.grade == 5 ? u.companyIntro : u.introduce;
                v.addtime = u.addtime;
                verifications.add(v);
            }
        }

        List<Post> seeded = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = newPost(uidByPhone.get(s(o, "author")));
            p.title = s(o, "title");
            p.content = opt(o, "content");
            List<String> tagIds = new ArrayList<>();
            for (JsonElement t : o.getAsJsonArray("tags")) tagIds.add(t.getAsString());
            p.tags = String.join(",", tagIds);
            p.addressStr = opt(o, "addressStr");
            p.isNearby = p.addressStr.isEmpty() ? 1 : 2;
            p.addtime = s(o, "addtime");
            p.time = parseTime(p.addtime);
            p.viewNum = o.get("views").getAsInt();
            p.shareNum = o.get("shares").getAsInt();
            p.downNum = o.get("downloads").getAsInt();
            for (JsonElement c : o.getAsJsonArray("images")) addImage(p, generatedImage(c.getAsString(), 480, 640));
            p.photo = p.imgs.size();
            activity(p.uid, 2, p.id, p.addtime);
            seeded.add(p);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Post p = seeded.get(o.get("post").getAsInt());
            Comment top = new Comment();
            top.id = newId();
            top.postId = p.id;
            top.fromId = uidByPhone.get(s(o, "from"));
            top.toId = p.uid;
            top.cId = "0";
            top.info = s(o, "info");
            top.addtime = s(o, "addtime");
            top.time = parseTime(top.addtime);
            comments.add(top);
            if (o.has("replies")) {
                for (JsonElement re : o.getAsJsonArray("replies")) {
                    JsonObject ro = re.getAsJsonObject();
                    Comment c = new Comment();
                    c.id = newId();
                    c.postId = p.id;
                    c.fromId = uidByPhone.get(s(ro, "from"));
                    c.toId = top.fromId;
                    c.cId = top.id;
                    c.info = s(ro, "info");
                    c.addtime = s(ro, "addtime");
                    c.time = parseTime(c.addtime);
                    comments.add(c);
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray a = e.getAsJsonArray();
            follow(uidByPhone.get(a.get(0).getAsString()), uidByPhone.get(a.get(1).getAsString()), a.get(2).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("collects")) {
            JsonArray a = e.getAsJsonArray();
            collect(uidByPhone.get(a.get(0).getAsString()), seeded.get(a.get(1).getAsInt()).id, a.get(2).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("tips")) {
            JsonObject o = e.getAsJsonObject();
            Post p = seeded.get(o.get("post").getAsInt());
            Order ord = new Order();
            ord.orderId = "T" + o.get("post").getAsInt() + randomDigits(10);
            ord.uid = uidByPhone.get(s(o, "from"));
            ord.toUid = p.uid;
            ord.aid = p.id;
            ord.price = s(o, "amount");
            ord.status = "paid";
            ord.addtime = s(o, "addtime");
            ord.time = parseTime(ord.addtime);
            orders.add(ord);
        }
    }

    private void loadAreas(JsonArray list, String parent) {
        if (list == null) return;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Area a = new Area();
            a.id = s(o, "id");
            a.name = s(o, "name");
            a.parentId = parent;
            areas.put(a.id, a);
            loadAreas(o.getAsJsonArray("children"), a.id);
        }
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String opt(JsonObject o, String k) {
        String v = s(o, k);
        return v == null ? "" : v;
    }

    static List<String> split(String csv) {
        if (csv == null || csv.trim().isEmpty()) return new ArrayList<>();
        return Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }
}
