/*
 * Fades banner pages by their distance from the centre. With both minimums at 0, alpha is max(0, 1
 * - |position|), so a page at position 0.5 gets alpha 0.5 and a page at 1 or more is invisible.
 */
package com.alvanix.xiuyanzhi.utils;

import android.view.View;

import com.youth.banner.transformer.ABaseTransformer;

public class FadeTransformer extends ABaseTransformer {

    private static final float MIN_SCALE = 0.0F;

    private static final float MIN_ALPHA = 0.0F;

    @Override
    protected void onTransform(View view, float position) {
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float alphaFactor = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
        view.setAlpha(alphaFactor);
    }
}
