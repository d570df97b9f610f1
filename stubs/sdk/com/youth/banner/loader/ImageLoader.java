// Stand-in for the youth banner library 1.4: shows one banner image (a path, URL or id) in the
// ImageView that the banner makes for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
