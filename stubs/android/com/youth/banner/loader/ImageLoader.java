// Stand-in for Youth Banner 1.4.x's com.youth.banner.loader.ImageLoader: the base the app's image
// loaders extend; they implement displayImage.
package com.youth.banner.loader;

public abstract class ImageLoader implements ImageLoaderInterface {
}
