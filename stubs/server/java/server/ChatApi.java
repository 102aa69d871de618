// Stand-in: the chat endpoints and chat socket of the replacement server for the app's backend (see ReplacementServer).
package server;

import com.google.gson.JsonObject;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import server.ReplacementServer.ApiError;
import server.Store.ChatMessage;
import server.Store.User;

/**
 * Chat: the conversation list, a conversation's history (pages of 10, newest first), image upload,
 * chat_save, and the WebSocket that carries the messages between open clients.
 */
final class ChatApi {

    private ChatApi() {
    }

    static final int PAGE = 10;

    static void register(ReplacementServer srv) {
        Store s = srv.store;

        // Each conversation of fromid: its last message and the peer's name and photo, newest first.
        srv.on("chat_getList", r -> {
            User me = s.actor(r, "fromid");
            Map<String, ChatMessage> last = new LinkedHashMap<>();
            Map<String, Integer> unread = new HashMap<>();
            for (ChatMessage m : sorted(s.chats)) {
                if (!m.fromid.equals(me.uid) && !m.toid.equals(me.uid)) continue;
                String peer = m.fromid.equals(me.uid) ? m.toid : m.fromid;
                last.putIfAbsent(peer, m);
                if (m.toid.equals(me.uid) && m.isRead == 0) unread.merge(peer, 1, Integer::sum);
            }
            List<Map.Entry<String, ChatMessage>> list = new ArrayList<>(last.entrySet());
            return Shapes.page(list, r.page(), PAGE, e -> {
                User peer = s.users.get(e.getKey());
                ChatMessage m = e.getValue();
                return Shapes.obj("id", e.getKey(), "fromid", m.fromid, "toid", e.getKey(),
                        "username", peer == null ? "" : Shapes.nz(peer.nickname), "head_url", peer == null ? "" : Shapes.nz(peer.photo),
                        "last_message", "image".equals(m.type) ? "[图片]" : m.content, "addtime", m.time, "time", m.time,
                        "unread", unread.getOrDefault(e.getKey(), 0));
            });
        });

        // The messages between fromid and toid, newest first; the ones fromid received become read.
        // Later pages count from the newest message of fromid's last page 1, so messages that came
        // in since then don't push older ones into the next page again.
        Map<String, String> pageOneTop = new HashMap<>();
        srv.on("chat_getChatList", r -> {
            User me = s.actor(r, "fromid");
            String peer = r.need("toid", "参数错误");
            List<ChatMessage> list = sorted(s.chats).stream().filter(m -> (m.fromid.equals(me.uid) && m.toid.equals(peer))
                    || (m.fromid.equals(peer) && m.toid.equals(me.uid))).collect(Collectors.toList());
            String key = me.uid + ">" + peer;
            if (r.page() == 1) {
                pageOneTop.put(key, list.isEmpty() ? null : list.get(0).id);
            } else if (pageOneTop.get(key) != null) {
                String top = pageOneTop.get(key);
                while (!list.isEmpty() && !list.get(0).id.equals(top)) list.remove(0);
            }
            com.google.gson.JsonArray page = Shapes.page(list, r.page(), PAGE, m -> {
                User f = s.users.get(m.fromid), t = s.users.get(m.toid);
                return Shapes.obj("id", m.id, "fromid", m.fromid, "toid", m.toid, "type", m.type, "content", m.content,
                        "time", m.time, "photo", f == null ? "" : Shapes.nz(f.photo),
                        "fromname", f == null ? "" : f.nickname, "toname", t == null ? "" : t.nickname,
                        "from_grade", String.valueOf(f == null ? 2 : f.grade), "to_grade", String.valueOf(t == null ? 2 : t.grade),
                        "isRead", m.isRead, "isMeSend", Shapes.flag(m.fromid.equals(me.uid)));
            });
            for (ChatMessage m : list) if (m.toid.equals(me.uid)) m.isRead = 1;
            return page;
        });

        srv.on("chat_uploadImg", r -> {
            s.actor(r, "fromid");
            String url = s.keepFile(r.file("imgFile"));
            return Shapes.obj("url_img", url, "url", url);
        });

        // The app posts the "save" frame the socket sent it (a ChatReceive, as a JSON body): the
        // message joins the conversation history.
        srv.on("chat_save", r -> {
            String from = r.need("fromid", "参数错误"), to = r.need("toid", "参数错误");
            if (!s.users.containsKey(from)) throw new ApiError("USER_NOT_FOUND", "用户不存在");
            String img = r.opt("img_name");
            ChatMessage m = new ChatMessage();
            m.fromid = from;
            m.toid = to;
            m.type = img != null ? "image" : "text";
            m.content = img != null ? img : Shapes.nz(r.opt("data"));
            if (m.content.isEmpty()) throw new ApiError("PARAM_ERROR", "消息内容不能为空");
            m.time = r.opt("time") == null ? Store.now() : r.opt("time");
            ChatMessage pending = find(s.unsaved, m);
            if (pending != null) {
                s.unsaved.remove(pending);
            } else {
                ChatMessage saved = find(s.chats, m); // the same frame posted twice
                if (saved != null) return Shapes.obj("id", saved.id);
            }
            m.id = s.newId();
            m.at = Store.parseTime(m.time);
            s.chats.add(m);
            return Shapes.obj("id", m.id);
        });
    }

    static ChatMessage find(List<ChatMessage> list, ChatMessage m) {
        for (ChatMessage o : list) {
            if (o.fromid.equals(m.fromid) && o.toid.equals(m.toid) && o.type.equals(m.type)
                    && o.content.equals(m.content) && o.time.equals(m.time)) {
                return o;
            }
        }
        return null;
    }

    static List<ChatMessage> sorted(List<ChatMessage> chats) {
        return chats.stream().sorted(Comparator.comparingLong((ChatMessage m) -> m.at)
                .thenComparingLong(m -> Long.parseLong(m.id)).reversed()).collect(Collectors.toList());
    }

    /**
     * The chat socket. A client connects to ws://127.0.0.1:port/?uid=UID. A frame
     * {"toid","data","fromid","type":"say"|"say_img","time"} goes to the recipient's open connections
     * as a ChatReceive (type "text" with data, or "say_img" with img_name = the image URL), and the
     * sender gets a "save" frame carrying the message, which the app posts to chat_save.
     */
    static class ChatSocket extends WebSocketServer {
        private final Store store;
        private final Map<String, Set<WebSocket>> byUid = new ConcurrentHashMap<>();
        private final CountDownLatch started = new CountDownLatch(1);

        ChatSocket(ReplacementServer srv) {
            super(new InetSocketAddress("127.0.0.1", 0));
            this.store = srv.store;
            setReuseAddr(true);
            setDaemon(true);
        }

        void startAndWait() throws InterruptedException {
            start();
            if (!started.await(20, TimeUnit.SECONDS)) throw new IllegalStateException("chat socket did not start");
        }

        /** The uids that have an open chat connection. */
        Set<String> online() {
            return byUid.entrySet().stream().filter(e -> !e.getValue().isEmpty()).map(Map.Entry::getKey)
                    .collect(Collectors.toSet());
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> q = new HashMap<>();
            String res = handshake.getResourceDescriptor();
            if (res != null && res.contains("?")) ReplacementServer.parseQuery(res.substring(res.indexOf('?') + 1), q);
            String uid = q.get("uid");
            if (uid == null || uid.isEmpty()) return;
            conn.setAttachment(uid);
            byUid.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(conn);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String uid = conn.getAttachment();
            if (uid != null && byUid.containsKey(uid)) byUid.get(uid).remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            JsonObject in;
            try {
                in = ReplacementServer.GSON.fromJson(text, JsonObject.class);
            } catch (RuntimeException e) {
                return;
            }
            if (in == null) return;
            String type = str(in, "type");
            if (!"say".equals(type) && !"say_img".equals(type)) return;
            String from = str(in, "fromid") != null ? str(in, "fromid") : conn.getAttachment();
            String to = str(in, "toid");
            String data = str(in, "data");
            if (from == null || to == null || data == null) return;
            String time = str(in, "time") != null ? str(in, "time") : Store.now();
            boolean img = "say_img".equals(type);

            ChatMessage m = new ChatMessage();
            m.fromid = from;
            m.toid = to;
            m.type = img ? "image" : "text";
            m.content = data;
            m.time = time;
            synchronized (store) {
                store.unsaved.add(m);
            }

            JsonObject out = Shapes.obj("fromid", from, "toid", to, "data", data, "time", time,
                    "type", img ? "say_img" : "text", "isread", 0);
            if (img) out.addProperty("img_name", data);
            String outText = ReplacementServer.GSON.toJson(out);
            for (WebSocket c : byUid.getOrDefault(to, java.util.Collections.emptySet())) {
                if (c.isOpen()) c.send(outText);
            }
            JsonObject save = Shapes.obj("fromid", from, "toid", to, "data", data, "time", time, "type", "save");
            if (img) save.addProperty("img_name", data);
            conn.send(ReplacementServer.GSON.toJson(save));
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            // a broken connection is closed by the library; nothing to keep
        }

        private static String str(JsonObject o, String k) {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
        }
    }
}
