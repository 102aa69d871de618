// Stand-in for Youth Banner 1.4.x's com.youth.banner.Transformer: the page transformer classes
// that Banner.setBannerAnimation takes.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

public class Transformer {

    /**
     * The library also names Accordion, CubeIn and other animations; here Default is the only one.
     */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
