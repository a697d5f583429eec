/*
 * Worker thread that downloads the entries of the owning service's download list one after
 * another, saving each play_url response as an .mp4 named after video_name in the DownFile
 * directory. When a listener is set, each entry gets one call: onFailure with an empty map if the
 * path leaves the directory or the transfer throws, otherwise onSuccess with the entry's own map.
 * After a file is written, a media scan broadcast is sent so it appears in the gallery.
 */
package com.welnetra.common.service;

import android.content.Intent;
import android.net.Uri;

import com.norbenia.projectframe.util.FileUtil;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

    class DownloadThread extends Thread{
        final DownloadService service;


        DownloadThread(DownloadService service) {
            this.service = service;
        }

        @Override
        public void run() {
            // Size is re-read on every pass, so entries appended to the list before the loop
            // reaches the end are downloaded too.
            for (int i = 0; i < service.downloadList.size(); i++ ) {

                Map<String, Object> info = service.downloadList.get(i);

                String videoName = MapParser.getString(info, "video_name");
                String playUrl = MapParser.getString(info, "play_url");

                HttpURLConnection connection = null;
                String tmpPath = FileUtil.getDirPath("DownFile");

                String filePath = tmpPath + File.separator + videoName + ".mp4";
                LogUtil.log("" + filePath);
                File fileOut = new File(filePath);
                // Rejects names that resolve outside DownFile; for example, video_name "../x"
                // canonicalises above the directory and fails the prefix test.
                if (!isInsideDir(new File(tmpPath + File.separator), fileOut)) {
                    if(service.downloadListener != null)
                        service.downloadListener.onFailure(new HashMap<>());
                    continue;
                }


                // A creation failure is only logged; the FileOutputStream below creates the file
                // itself or throws into the catch.
                if (!fileOut.exists()) {
                    try {
                        fileOut.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try (FileOutputStream out = new FileOutputStream(fileOut)) {
                    connection = (HttpURLConnection) new URL(playUrl).openConnection();
                    if (connection != null) {
                        try (InputStream inputStream = connection.getInputStream()) {
                            int len;
                            byte[] buffer = new byte[1024];
                            while ((len = inputStream.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                        out.close();
                        //更新相册，保存媒体文件
                        service.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileOut)));
                    }
                } catch (Exception e) {
                    // A failed transfer deletes the partial file so no truncated video is left,
                    // and the continue skips the success call.
                    if(service.downloadListener != null)
                        service.downloadListener.onFailure(new HashMap<>());
                    e.printStackTrace();
                    fileOut.delete();
                    continue;
                } finally {
                    // Runs in finally even on the continue path, releasing the connection before
                    // the next entry.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                if(service.downloadListener != null)
                    service.downloadListener.onSuccess(info);
            }
        }

        /**
         * Compares canonical paths with a trailing separator so that a sibling such as DownFileX
         * does not count as inside DownFile; any I/O error while resolving counts as outside.
         */
        private static boolean isInsideDir(File dir, File file) {
            try {
                String base = dir.getCanonicalPath();
                String target = file.getCanonicalPath();
                if (!base.endsWith(File.separator)) {
                    base = base + File.separator;
                }
                return target.startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }
    }
