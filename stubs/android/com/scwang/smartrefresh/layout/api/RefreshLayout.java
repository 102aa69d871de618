// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout (the
// refresh layout handed to the listeners); the app calls none of its methods.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares no methods here, unlike the library's interface, which declares the layout's methods.
 */
public interface RefreshLayout {
}
