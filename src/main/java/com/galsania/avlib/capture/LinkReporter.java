/*
 * Reports the outcome of a device link as a URL-encoded form POST. reportLinkResult puts the
 * device, link type, result code, a timestamp in seconds and the platform into a map, then hands
 * that map to a new P2pUploader built with this reporter. upload is the package-private worker: it
 * encodes the fields, sends them and returns the reply text. upload never throws; any failure is
 * logged and returns null.
 */
package com.galsania.avlib.capture;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * P2P连接结果统计：每次Link成功或失败后上报一次，失败只记日志。
 */
public class LinkReporter {

    /**
     * Created when the class loads, so getInstance always returns this same object without
     * locking.
     */
    private static LinkReporter instance = new LinkReporter();

    public static LinkReporter getInstance() {
        return instance;
    }

    /**
     * @param deviceId 设备ID
     * @param linkType 0 直连，1 中继
     * @param code     0 成功，否则为失败的事件码
     */
    public void reportLinkResult(String deviceId, int linkType, int code) {
        Map<String, String> fields = new HashMap<>();
        fields.put("device_id", deviceId);
        fields.put("link_type", String.valueOf(linkType));
        fields.put("code", String.valueOf(code));
        // Sent in seconds, not milliseconds: a clock value of 1234567 ms is sent as 1234.
        fields.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("platform", "android");
        // Each report gets its own uploader, so reports share nothing but this reporter.
        new P2pUploader(this).execute(fields);
    }

    /**
     * 以表单POST提交，返回服务器的应答，失败返回null。
     *
     * @param headers 附加的请求头，可为null
     */
    String upload(String url, Map<String, String> headers, Map<String, String> fields) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // & is added only between pairs, so two fields give a=1&b=2, with no leading or
                // trailing separator.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are encoded as UTF-8 form data, with a space becoming +. A null
                // value is sent as an empty string.
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds, and the timeout lands in the
            // catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            // The whole body is written and its stream closed before the reply is read.
            IoUtils.closeQuietly(out);
            // getInputStream throws on an HTTP error status. A 4xx or 5xx reply therefore ends in
            // the catch and returns null, not the error body.
            String reply = IoUtils.readAll(connection.getInputStream());
            Logger.debug("P2P上报结果:" + connection.getResponseCode() + " " + reply);
            return reply;
        } catch (Exception e) {
            Logger.debug("P2P上报失败:" + e);
            return null;
        } finally {
            // Runs on success and on failure. connection is still null only if opening the URL
            // failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
