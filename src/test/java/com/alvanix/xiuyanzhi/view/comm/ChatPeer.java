/*
 * A test WebSocket client that plays the second user in a chat. It connects to the socket address
 * given in the system property `xiuyanzhi.socket` with its uid as a query parameter. It records
 * every JSON object the server pushes, in arrival order. Tests send `say` frames shaped like the
 * app's and look up received frames by their `type`. Instances come only from `connect`, which
 * returns once the handshake has finished.
 */
package com.alvanix.xiuyanzhi.view.comm;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The other user of a chat: a second client of the replacement server's chat socket. */
class ChatPeer extends WebSocketClient {
    private final String uid;
    /**
     * Written by the socket's reader thread in `onMessage` and read by the test thread. The
     * copy-on-write list lets `frame()` iterate while new frames arrive, without a
     * ConcurrentModificationException.
     */
    private final List<JsonObject> frames = new CopyOnWriteArrayList<>();

    private ChatPeer(String uid) {
        // The uid is appended to the query string as is, so it must already be URL-safe.
        super(URI.create(System.getProperty("xiuyanzhi.socket") + "?uid=" + uid));
        this.uid = uid;
    }

    static ChatPeer connect(String uid) throws InterruptedException {
        ChatPeer peer = new ChatPeer(uid);
        // Waits up to 10 seconds for the handshake. A failed or slow open fails the test here
        // rather than at a later `send`.
        if (!peer.connectBlocking(10, TimeUnit.SECONDS)) {
            throw new AssertionError("peer socket did not open");
        }
        return peer;
    }

    /** Sends text to toid as the app does. */
    void say(String toid, String text) {
        JsonObject frame = new JsonObject();
        frame.addProperty("toid", toid);
        frame.addProperty("data", text);
        frame.addProperty("fromid", uid);
        frame.addProperty("type", "say");
        // The timestamp uses the JVM's default time zone, in the fixed `yyyy-MM-dd HH:mm:ss`
        // pattern.
        frame.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        send(frame.toString());
    }

    /** The first frame of the given type the server sent this peer, or null. */
    JsonObject frame(String type) {
        for (JsonObject f : frames) {
            // Frames are kept in arrival order, so when several share a type the earliest one is
            // returned.
            if (type.equals(f.get("type").getAsString())) {
                return f;
            }
        }
        return null;
    }

    int frameCount() {
        return frames.size();
    }

    @Override
    public void onMessage(String message) {
        // Each server message is expected to be a single JSON object.
        frames.add(new JsonParser().parse(message).getAsJsonObject());
    }

    /**
     * Left empty: tests read only the recorded frames, and the open is confirmed by
     * `connectBlocking`.
     */
    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
