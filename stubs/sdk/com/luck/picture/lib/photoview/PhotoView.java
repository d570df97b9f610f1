// Stand-in for the picture selector's PhotoView (com.luck.picture.lib.photoview), whose served
// versions need androidx: an ImageView that shows a picture; it does not zoom.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
