// Stand-in for UMeng share's com.umeng.socialize.media.UMImage: an image (URL) to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mImageUrl;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }
}
