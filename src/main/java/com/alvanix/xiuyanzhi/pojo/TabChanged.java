/*
 * Event that carries only the new tab index, read by subscribers through the tab field.
 */
package com.alvanix.xiuyanzhi.pojo;

/**
 * Posted when the main screen switches tab; tab is 1..4 (Home, Picture, Circle, Mine).
 */
public class TabChanged {
    public int tab;

    public TabChanged(int tab) {
        this.tab = tab;
    }
}
