/*
 * Runs ChatAct against the test server, with ChatPeer acting as the other user's socket client.
 * openMainScreen must come first: it waits until MainPagerAct.client is open for the logged-in
 * user, and only then is the chat opened from that peer's profile. Each sent message is checked
 * twice, as a frame at the peer and as a saved chat in the store. Tests cover text both ways,
 * loading older history on a pull, image upload from album and camera, and sending after the
 * shared socket was closed and reopened.
 */
package com.alvanix.xiuyanzhi.view.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.ScreenTestBase;
import com.alvanix.xiuyanzhi.view.MainPagerAct;
import com.alvanix.xiuyanzhi.view.circle.activity.CommUserDetailAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Store.ChatMessage;

/** Chatting with a user: ChatAct opened from the user's profile, the other user being a second socket client. */
@Config(qualifiers = "h2000dp")
public class ChatActTest extends ScreenTestBase {

    @Test
    public void textGoesBothWaysAndOlderMessagesPageInOnce() throws Exception {
        String otherUid = register("13900100007", "abc12345");
        String peerUid = loginNewUser("13900100002", "abc12345");
        // The user logged in last is the one the chat acts for; the peer and the other user only
        // need accounts.
        String uid = loginNewUser("13900100001", "abc12345");
        // Odd i goes from the peer to me and even i from me to the peer, with seconds 11 to 21
        // giving a strict order; only 第01条 falls outside the ten newest.
        for (int i = 1; i <= 11; i++) { // history: page 1 holds the 10 newest
            call("chat_save&fromid=" + (i % 2 == 0 ? uid : peerUid) + "&toid=" + (i % 2 == 0 ? peerUid : uid)
                    + "&data=第" + (i < 10 ? "0" : "") + i + "条&time=2024-05-01 10:00:" + (10 + i));
        }
        ChatPeer peer = ChatPeer.connect(peerUid);
        openMainScreen(uid);
        ActivityController<ChatAct> screen = openChatFromProfile(peerUid);
        ChatAct chat = screen.get();
        waitUntil("page 1", () -> screenText(chat).contains("第11条"));
        String shown = screenText(chat);
        assertTrue(shown, shown.contains("颜友0002") && shown.contains("第02条") && !shown.contains("第01条"));

        // An empty message can't be sent: the send button shows only once there is text.
        assertFalse(chat.findViewById(R.id.btnSend).isShown());
        type(chat, R.id.etContent, "你好呀");
        click(chat, R.id.btnSend);
        // Sending must not bring up the soft keyboard.
        assertFalse(shadowOf(chat.getSystemService(InputMethodManager.class)).isSoftInputVisible()); // the hidden keyboard stays hidden
        assertEquals("", text(chat, R.id.etContent));
        assertTrue(screenText(chat).contains("你好呀"));
        waitUntil("the text at the peer", () -> peer.frame("text") != null);
        JsonObject got = peer.frame("text");
        assertEquals("你好呀", got.get("data").getAsString());
        assertEquals(uid, got.get("fromid").getAsString());
        waitUntil("chat_save of the sent text", () -> saved(uid, peerUid, "你好呀"));

        // Another user writes to me: that belongs to another chat. Then the peer answers twice at once.
        ChatPeer other = ChatPeer.connect(otherUid);
        other.say(uid, "我是别人");
        // Waiting for the save frame makes sure the other user's message is out before the peer's
        // texts are sent.
        waitUntil("the other user's text sent", () -> other.frame("save") != null);
        peer.say(uid, "在的");
        peer.say(uid, "刚才在忙");
        waitUntil("the peer's texts", () -> screenText(chat).contains("在的") && screenText(chat).contains("刚才在忙"));
        assertFalse(screenText(chat).contains("我是别人"));
        other.close();

        pull(chat.findViewById(R.id.refreshLayout), true);
        waitUntil("page 2", () -> screenText(chat).contains("第01条"));
        shown = screenText(chat);
        assertEquals(shown, 1, count(shown, "第01条"));
        assertEquals(shown, 1, count(shown, "第02条"));
        // 14 = 11 history + 1 sent + 2 from the peer; the older page added only the one missing
        // message, without duplicates.
        assertEquals(14, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A closed chat no longer listens for messages.
        screen.pause().stop().destroy();
        // After destroy, no receiver is left for the chat's callback broadcast.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.xyz.servicecallback.content")).isEmpty());
        peer.close();
    }

    @Test
    public void imageFromAlbumIsUploadedAndSentAndAnEmptyPhotoIsRefused() throws Exception {
        String peerUid = loginNewUser("13900100004", "abc12345");
        String uid = loginNewUser("13900100003", "abc12345");
        ChatPeer peer = ChatPeer.connect(peerUid);
        // The time's space is sent as %20 so the query stays one parameter.
        call("chat_save&fromid=" + peerUid + "&toid=" + uid + "&data=hi&time=2026-12-01%2010:00:00");
        openMainScreen(uid);
        ChatAct chat = openChatFromProfile(peerUid).get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil("the earlier message", () -> list.getAdapter().getItemCount() == 1);

        click(chat, R.id.ivImg);
        dialog().findViewById(R.id.tv_photos_album).performClick();
        // Running the main looper lets the permission request be made before it is read.
        idle();
        // The system asks for the permissions; the user allows them and the album opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        assertArrayEquals(perms, asked.requestedPermissions);
        allow(chat, asked);
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File photo = pngFile(app.getCacheDir(), "beach.png", Color.GRAY);
        // The peer's message comes in while the image uploads: the image keeps its place before it.
        peer.say(uid, "收到了吗");
        Thread.sleep(500); // its broadcast waits on the main thread
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        waitUntil("the image at the peer", () -> peer.frame("say_img") != null);
        String url = peer.frame("say_img").get("img_name").getAsString();
        // The server's stored file must hold exactly the picked photo's bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), store.file(url));
        waitUntil("chat_save of the image", () -> store.chats().stream().anyMatch(m -> m.fromid.equals(uid)
                && m.toid.equals(peerUid) && "image".equals(m.type) && url.equals(m.content)));
        waitUntil("the peer's text", () -> screenText(chat).contains("收到了吗"));
        // The three items are the earlier message, the image and the peer's text; position 1 shows
        // that the image kept its place before the peer's message.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(1).findViewById(R.id.ivSendImg).isShown());

        // A camera that returns without writing its photo: the server refuses the empty file.
        click(chat, R.id.ivImg);
        dialog().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // With no result data, a placeholder row is added at once (4 items), then removed when the
        // upload is refused (3).
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(4, list.getAdapter().getItemCount());
        waitForToast("请选择图片");
        assertEquals(3, list.getAdapter().getItemCount()); // its placeholder goes
        peer.close();
    }

    /** The socket service reconnects after an old main screen closes the client they share. */
    @Test
    public void sendingWaitsForTheSocketThatAClosedMainScreenShut() throws Exception {
        String peerUid = loginNewUser("13900100006", "abc12345");
        String uid = loginNewUser("13900100005", "abc12345");
        ChatPeer peer = ChatPeer.connect(peerUid);
        // This main screen is built before the logged-in one; destroying it closes the client both
        // share.
        ActivityController<MainPagerAct> oldMain = Robolectric.buildActivity(MainPagerAct.class).setup();
        openMainScreen(uid);
        ChatAct chat = openChatFromProfile(peerUid).get();
        oldMain.pause().stop().destroy();

        type(chat, R.id.etContent, "第一句");
        click(chat, R.id.btnSend);
        waitForToast("连接已断开，请稍等或重新打开应用");
        // The failed send keeps the text in the field so it can be sent again.
        assertEquals("第一句", text(chat, R.id.etContent));
        waitUntil("the socket reconnected", () -> MainPagerAct.client.isOpen());
        click(chat, R.id.btnSend);
        waitUntil("the text at the peer", () -> peer.frame("text") != null);
        assertEquals("第一句", peer.frame("text").get("data").getAsString());
        // Only one frame reaches the peer, so the failed attempt was not also delivered later.
        assertEquals(1, peer.frameCount());
        peer.close();
    }

    /** The main screen as a logged-in user opens it, once its chat socket is open for that user. */
    private void openMainScreen(String uid) {
        mainFromStart();
        // The query check ties the socket to this uid, not to one left open by an earlier login.
        waitUntil("the chat socket of " + uid, () -> MainPagerAct.client != null && MainPagerAct.client.isOpen()
                && MainPagerAct.client.getURI().getQuery().equals("uid=" + uid));
    }

    private ActivityController<ChatAct> openChatFromProfile(String peerUid) {
        CommUserDetailAct profile = open(CommUserDetailAct.class,
                new Intent(app, CommUserDetailAct.class).putExtra("m_uid", peerUid));
        waitUntil("the profile", () -> text(profile, R.id.tvNickName).startsWith("颜友"));
        click(profile, R.id.btnChat);
        // A controller is returned so a test can drive the chat's lifecycle to destroy.
        return nextKept(ChatAct.class);
    }

    private boolean saved(String from, String to, String text) {
        // Scans every stored chat for one with this sender, receiver and content.
        for (ChatMessage m : store.chats()) {
            if (m.fromid.equals(from) && m.toid.equals(to) && text.equals(m.content)) {
                return true;
            }
        }
        return false;
    }

    private static int count(String text, String part) {
        // The part is quoted so it is matched literally; each find resumes after the last match,
        // so counts never overlap.
        Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }
}
