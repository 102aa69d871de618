// Stand-in for Youth Banner 1.4.x's com.youth.banner.loader.ImageLoaderInterface: fills a banner
// page's ImageView with one image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoaderInterface {

    void displayImage(Context context, Object path, ImageView imageView);
}
