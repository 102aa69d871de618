package com.alvanix.xiuyanzhi.widget.downselect;

/**
 * Contract for views that can be shown and hidden on request.
 */
public interface ViewBaseAction {

    public void show();

    public void hide();

}
