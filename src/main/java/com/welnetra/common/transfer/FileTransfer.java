/*
 * Static helpers for HTTP file transfer, each running on a new thread of its own: uploadFile posts
 * one file as a multipart form part, and downloadFile streams a GET response to the path from
 * DeviceFiles.newApkPath. The latest connection of each kind is kept in a static field so that
 * cancel and disconnect can abort it from another thread. Both transfers report through
 * TransferCallback, calling onError on failure and onComplete in every case, so a failed transfer
 * produces onError followed by onComplete.
 */
package com.welnetra.common.transfer;

import com.norbenia.projectframe.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileTransfer {

    /**
     * The last download connection, overwritten by each downloadFile call, so only the newest
     * in-flight download can be cancelled.
     */
    private static HttpURLConnection connection = null;
    /**
     * The same role for uploads.
     */
    private static HttpURLConnection uploadConnection = null;
    public static boolean running = false;

    /**
     * fileUrl is a local file path; its file name becomes the form part's filename.
     */
    public static void uploadFile(final String urlString, final String fileUrl, final TransferCallback listener) {
        new Thread(() -> {
            String BOUNDARY = "*****";
            // 统一资源
            URL url = null;
            DataOutputStream dos = null;
            HttpURLConnection conn = null;
            try {
                url = new URL(urlString);


                // 连接类的父类，抽象类
                conn = uploadConnection = (HttpURLConnection) url
                        .openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");

                conn.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + BOUNDARY); // 设置文件类型

                dos = new DataOutputStream(
                        conn.getOutputStream());
                // File bytes are copied in 1024-byte chunks straight into the request body.
                FileInputStream fis = new FileInputStream(fileUrl);
                // Body layout: the opening boundary line, the part header ending in a blank line,
                // the raw file bytes, then the closing boundary with trailing dashes.
                dos.writeBytes("--" + BOUNDARY + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + new File(fileUrl).getName() + "\"\r\n\r\n");
                int count = 0;
                byte[] buffer = new byte[1024];
                // 读取文件
                while ((count = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                }
                fis.close();
                dos.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
                dos.flush();
                // getResponseCode completes the request; any status of 300 or above becomes an
                // exception so the catch reports onError.
                if (conn.getResponseCode() >= 300) {
                    throw new Exception("HTTP Request is not success, Response code is " + conn.getResponseCode());
                }
            } catch (Exception e) {
                if (listener != null)
                    listener.onError();
                e.printStackTrace();
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // onComplete follows the disconnect whether or not the upload failed.
                if (conn != null) conn.disconnect();
                if (listener != null)
                    listener.onComplete();
            }
        }).start();
    }

    /**
     * path is the download URL; the saved location comes from DeviceFiles, not from the URL.
     */
    public static void downloadFile(final String path, final TransferCallback listener) {
        new Thread(() -> {
            String saveFile = null;
            HttpURLConnection conn = null;
            try {
                //统一资源
                URL url = new URL(path);
                //连接类的父类，抽象类


                conn = connection = (HttpURLConnection) url.openConnection();


                //设置请求方式
                conn.setRequestMethod("GET");

                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect();

                int total = conn.getContentLength();
                String filePath = conn.getURL().getFile();
                String fileFullName = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
                System.out.println("file length---->" + total);
                //获取网络输入流
                URLConnection con = url.openConnection();
                BufferedInputStream bis = new BufferedInputStream(
                        conn.getInputStream());
                //创建文件

                saveFile = DeviceFiles.newApkPath();
                File file = new File(saveFile);
                // Creates missing parent directories so that FileOutputStream can open the file.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                OutputStream os = new FileOutputStream(file);
                //开始读取
                byte[] bs = new byte[1024];
                int len;
                int download = 0;

                while ((len = bis.read(bs)) != -1) {
                    download += len;
                    os.write(bs, 0, len);
                }
                //完毕，关闭所有链接
                bis.close();
                os.close();
            } catch (MalformedURLException e) {
                if (listener != null)
                    listener.onError();
                e.printStackTrace();
            } catch (IOException e) {
                if (listener != null)
                    listener.onError();
                e.printStackTrace();
            } finally {
                FileUtil.delete(saveFile);

                if (conn != null) conn.disconnect();
                if (listener != null)
                    listener.onComplete();
            }
        }).start();
    }

    /**
     * Runs disconnect on a new thread, which keeps the connection teardown off the caller's
     * thread.
     */
    public static void cancel() {
        new Thread(() -> {
            disconnect();
        }).start();
    }

    /**
     * Disconnecting a live connection makes the pending stream call on its transfer thread fail,
     * so that thread ends through its error path; exceptions from the download disconnect are
     * swallowed.
     */
    public static void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
            }
        }
        if (uploadConnection != null) {
            uploadConnection.disconnect();
        }
    }
}
