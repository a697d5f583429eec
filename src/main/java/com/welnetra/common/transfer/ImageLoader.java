package com.welnetra.common.transfer;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.welnetra.common.R;

public class ImageLoader {
    private static void loadImage(Context context, String url, ImageView view, int loadingResId, int failResId){
        g_2.b(context).a(url).h().a(failResId).b(loadingResId).a(view);
    }

    public static void displayImage(Context context, String url, ImageView view){
        loadImage(context, url, view, R.drawable.big_list_pic_default, R.drawable.big_list_pic_default);
    }
}
