// Stand-in for MNImageBrowser's com.maning.imagebrowserlibrary.ImageEngine (Java, so that Kotlin
// implementations may choose the nullability of each parameter).
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
