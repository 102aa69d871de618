// Stand-in for Youth Banner 1.4.x's com.youth.banner.transformer.ABaseTransformer: a page
// transformer whose subclasses implement onTransform.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The library first resets rotation, scale, translation and alpha; here onTransform runs
        // alone.
        onTransform(page, position);
    }

    /**
     * @param position the page's place relative to the centred page: 0 centred, -1 one page to
     *                 the left, 1 one page to the right
     */
    protected abstract void onTransform(View view, float position);
}
