// Stand-in for Youth Banner 1.4.x's com.youth.banner.transformer.DefaultTransformer: the plain
// sliding change of pages (nothing is added to the pager's own slide).
package com.youth.banner.transformer;

import android.view.View;

public class DefaultTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
    }
}
