/*
 * Bound service that owns one chat socket client. onCreate builds the client with an address
 * carrying the current uid and schedules heartBeat on a worker thread. The first beat connects;
 * later beats reconnect when the socket is closed or the uid in its address no longer matches the
 * flag. Incoming text goes out as an app-local broadcast, and sendMsg writes through the same
 * client. onDestroy stops the beats before closing.
 */
package com.alvanix.xiuyanzhi.im;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mibelio.basic_commonbiz.common.shared.SharedManager;
import com.mibelio.basic_commonbiz.common.thread.ThreadPoolManager;
import com.mibelio.basic_commonbiz.common.util.LogUtils;

import java.net.URI;

/**
 * Keeps the chat socket of the logged-in user open and broadcasts every incoming message to the
 * chat screen ("com.xyz.servicecallback.content", extra "message").
 * A heartbeat on a worker thread makes the first connection and reconnects a closed one; the same
 * client object is kept, since MainPagerAct holds on to it.
 */
public class JWebSocketClientService extends Service {

    private static final String TAG = "JWebSocketClientService";
    /**
     * In milliseconds: the first connect and any reconnect wait for the next beat, so a dropped
     * socket is retried about every three seconds.
     */
    private static final long HEART_BEAT_RATE = 3 * 1000;

    public JWebSocketClient client;
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();
    /**
     * Set before connectBlocking on the first beat, so the initial connect is tried once; every
     * later beat goes to the reconnect branch.
     */
    private boolean connectStarted;

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        client = new JWebSocketClient(socketUri()) {
            @Override
            public void onMessage(String message) {
                sendBroadcast(new Intent("com.xyz.servicecallback.content")
                        .putExtra("message", message)
                        .setPackage(getPackageName()));
            }

            /**
             * The server knows the user by the uid in the address, so a reconnect uses the uid
             * that is logged in now.
             */
            @Override
            public boolean reconnectBlocking() throws InterruptedException {
                uri = socketUri();
                return super.reconnectBlocking();
            }
        };
        ThreadPoolManager.getInstances().postOnWorkerThread(ThreadPoolManager.TaskNameHeartBeat,
                this::heartBeat, HEART_BEAT_RATE);
    }

    private URI socketUri() {
        // Example: with UID "42" the address ends in "?uid=42"; with no UID flag it ends in
        // "?uid=", since the default is an empty string.
        return URI.create(System.getProperty("xiuyanzhi.socket", "wss://www.chat-service.example/ws")
                + "?uid=" + SharedManager.getStringFlag("UID", ""));
    }

    private void heartBeat() {
        try {
            if (!connectStarted) {
                connectStarted = true;
                client.connectBlocking();
            } else if (client.isClosed() || client.isOpen() && !client.getURI().equals(socketUri())) {
                // Closed, or another user logged in: reconnect with the uid logged in now.
                client.reconnectBlocking();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the pool thread can still see it.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // An exception would stop the periodic task, so it is only logged.
            LogUtils.logE(TAG, "socket connect failed: " + e);
        }
    }

    public void sendMsg(String msg) {
        client.send(msg);
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a later beat from finding the closed client and reconnecting it.
        ThreadPoolManager.getInstances().cancelTask(ThreadPoolManager.TaskNameHeartBeat);
        client.close();
        super.onDestroy();
    }
}
