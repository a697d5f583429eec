/*
 * Loads an image URL into an ImageView as a bitmap through Glide, with the request tied to the
 * given context. The same default picture is shown while loading and when loading fails.
 */
package com.welnetra.common.transfer;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welnetra.common.R;

public class ImageLoader {
    private static void loadImage(Context context, String url, ImageView view, int loadingResId, int failResId){
        Glide.with(context).load(url).asBitmap().error(failResId).placeholder(loadingResId).into(view);
    }

    public static void displayImage(Context context, String url, ImageView view){
        loadImage(context, url, view, R.drawable.big_list_pic_default, R.drawable.big_list_pic_default);
    }
}
