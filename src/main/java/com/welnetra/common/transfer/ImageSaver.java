/*
 * Starts a new background thread for each call, running a SaveImageTask that fetches and stores
 * the image.
 */
package com.welnetra.common.transfer;

import android.content.Context;

public class ImageSaver {

    public static void saveImage(final Context context, final String imageUrl, final String dirName) {
        new Thread(new SaveImageTask(context, imageUrl, dirName)).start();
    }
}
