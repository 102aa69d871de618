/*
 * Static helpers that load an image URL into an ImageView with Glide, each using the application
 * context and a fixed placeholder. The variants differ only in placeholder, crop (circle, rounded
 * corners, centre) and target size. Because the application context is used, requests are tied to
 * the application's lifecycle, not an activity's.
 */
package com.alvanix.xiuyanzhi.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvanix.xiuyanzhi.MyApplication;
import com.alvanix.xiuyanzhi.R;
import com.mibelio.basic_commonbiz.common.util.DisplayUtil;

public class GlideUtil {

    /**
     * Combines circle crop, automatic disk caching and skipping the memory cache in one static
     * options object.
     */
    private static RequestOptions mRequestOptions = RequestOptions.circleCropTransform()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true);

    public static void loadCircleAvatarImg(ImageView img, String url) {

        // Circle-cropped avatar, with the round default avatar shown while loading.
        Glide.with(MyApplication.getContext()).load(url).placeholder(R.mipmap.default_avatar_circle).apply(
                RequestOptions.bitmapTransform(new CircleCrop())).into(img);
    }

    public static void loadRadiusImg(ImageView img, String url, int radius) {
        // radius is in pixels, as RoundedCorners takes it; the default avatar is shown both while
        // loading and on error.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        Glide.with(MyApplication.getContext()).load(url).centerCrop().error(R.mipmap.default_avatar).placeholder(R.mipmap.default_avatar).apply(requestOptions).into(img);
    }

    public static void loadAvatarImg(ImageView img, String url) {
        Glide.with(MyApplication.getContext()).load(url).placeholder(R.mipmap.default_avatar).into(img);
    }

    public static void loadImgWithLoadingPlaceholder(ImageView img, String url) {
        Glide.with(MyApplication.getContext()).load(url).placeholder(R.mipmap.pic_img_loading).into(img);
    }

    public static void loadImg(ImageView img, String url) {
        // Placeholder-only load; loadImgNoDefault below makes the same request.
        Glide.with(MyApplication.getContext()).load(url).placeholder(R.drawable.ic_default_color).into(img);
    }

    public static void loadImgBg(ImageView img, String url) {
        Glide.with(MyApplication.getContext()).load(url).placeholder(R.mipmap.bg_mine).into(img);
    }

    public static void loadImgNoDefault(ImageView img, String url) {
        Glide.with(MyApplication.getContext()).load(url).placeholder(R.drawable.ic_default_color).into(img);
    }

    public static void loadImgFull(ImageView img, String url) {
        // Decodes to the screen width and height from DisplayUtil with no transformation, so the
        // image is not cropped to the view.
        RequestOptions requestOptions = RequestOptions.noTransformation().override(DisplayUtil.getWidth(), DisplayUtil.getHeight());
        Glide.with(MyApplication.getContext()).load(url).placeholder(R.mipmap.default_avatar).apply(requestOptions).into(img);
    }
}
