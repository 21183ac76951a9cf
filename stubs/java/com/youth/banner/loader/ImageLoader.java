// Stand-in for youth banner's ImageLoader: the app's way of filling one page's ImageView from a path.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
