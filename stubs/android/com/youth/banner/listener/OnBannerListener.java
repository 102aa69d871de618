// Stand-in for Youth Banner 1.4.x's com.youth.banner.listener.OnBannerListener (page clicks).
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
