/*
 * Runs off the main thread to fetch an image through Glide at its original size and write it as a
 * JPEG into a directory under external storage. It then adds the image to the system image store
 * and asks the media scanner to index the file. A failed fetch shows a toast and stops; failures
 * when writing or inserting are only printed.
 */
package com.welnetra.common.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

final class SaveImageTask implements Runnable {

    final Context context;
    final String imageUrl;
    final String dirName;

    SaveImageTask(Context context, String imageUrl, String dirName){
        this.context = context;
        this.imageUrl = imageUrl;
        this.dirName = dirName;
    }

    @Override
    public void run() {
        Bitmap bmp = null;
        try {
            // Integer.MIN_VALUE for both sizes asks Glide for the original size; get() blocks this
            // worker thread until the bitmap arrives or fails.
            bmp = Glide.with(context).load(imageUrl).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            bmp = null;
            LogUtil.log("bitmap失败");
            e.printStackTrace();
        }
        if (bmp == null) {
            ToastUtil.showToast(context.getResources().getString(R.string.save_fail));
        }else {

            File appDir = new File(Environment.getExternalStorageDirectory(), dirName);

            if (!appDir.exists()) {appDir.mkdir();}

            String fileName = System.currentTimeMillis() + ".jpg";

            File file = new File(appDir, fileName);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG quality setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }catch (Exception e){e.printStackTrace(); }

            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {e.printStackTrace(); }

            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
