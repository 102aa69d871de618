/*
 * Keeps one CompositeSubscription per page in a process-wide singleton, so all of a page's
 * subscriptions can be cancelled at once when the page is destroyed.
 */
package com.mibelio.basic_network.newHttp;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * 按页面管理 RxJava 订阅：页面显示时 regist，销毁时 unregist，unregist 取消该页面的订阅。
 */
public class RxJavaManager {

    /**
     * volatile lets the double-checked locking in getRxInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile RxJavaManager sInstance;

    /**
     * Keys are the page objects themselves, matched by their equals and hashCode; each entry stays
     * until unregist, which keeps the page referenced until then. The map is guarded by this
     * object's lock.
     */
    private final Map<Object, CompositeSubscription> subscriptions = new HashMap<>();

    private RxJavaManager() {
    }

    public static RxJavaManager getRxInstance() {
        if (sInstance == null) {
            synchronized (RxJavaManager.class) {
                if (sInstance == null) {
                    sInstance = new RxJavaManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registering the same page again keeps its existing entry.
     */
    public synchronized void regist(Object page) {
        if (!subscriptions.containsKey(page)) {
            subscriptions.put(page, new CompositeSubscription());
        }
    }

    public synchronized void unregist(Object page) {
        // A page that was never registered, or is removed twice, gets null back here and nothing
        // happens.
        CompositeSubscription subscription = subscriptions.remove(page);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
