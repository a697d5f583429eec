/*
 * Runs one HTTP POST on a background thread and delivers the outcome as a LibEntity.
 * doInBackground checks connectivity, posts with retries, keeps the raw reply and converts the
 * JSON object into nested maps and lists. Each failure stage is marked with its own NetMessage
 * result type. onPostExecute then passes the same entity to every callback in order. As an
 * AsyncTask, each instance can be executed only once.
 */
package com.norbenia.projectframe.util;

import android.os.AsyncTask;

import com.norbenia.projectframe.NetConfig;
import com.norbenia.projectframe.NetMessage;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.base.ProjectContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发送请求：params为(url, InputStream, Map参数, String[] paramsStr, FormFile[])，
 * 结果以LibEntity在主线程交给每个回调
 */
public class RequestTask extends AsyncTask<Object, Void, LibEntity> {
    /**
     * Stored as the entity's task id so callbacks can tell which request answered, and also used
     * as the log tag for failed attempts.
     */
    private final String taskAction;
    private final RequestCallback[] callbacks;

    /**
     * The two flags are the callers' cache switches (cache enabled, refresh). No request enables
     * the cache, so every request goes to the server.
     */
    public RequestTask(String taskAction, RequestType type, boolean cacheEnabled, boolean refresh, RequestCallback... callbacks) {
        this.taskAction = taskAction;
        this.callbacks = callbacks;
    }

    @Override
    protected LibEntity doInBackground(Object... params) {
        LibEntity entity = new LibEntity();
        entity.setTaskId(taskAction);
        // Without a network no request is attempted, and the entity carries only its task id and
        // NET_NOT_CONNECT.
        if (AppUtils.getNetworkType(ProjectContext.instance) == NetworkType.NoNetConnection) {
            entity.setNetResultType(NetMessage.NET_NOT_CONNECT);
            return entity;
        }
        String body = null;
        // Tries at most retryTime + 1 times and stops at the first reply. With retryTime 2, three
        // failed attempts leave body null. A non-2xx status makes post throw IOException, so it is
        // retried as well.
        for (int i = 0; i <= NetConfig.retryTime && body == null; i++) {
            try {
                body = post((String) params[0], (InputStream) params[1], (Map<String, Object>) params[2]);
            } catch (IOException e) {
                LogUtil.debug(taskAction, "request failed: " + e);
            }
        }
        if (body == null) {
            entity.setNetResultType(NetMessage.NET_CONNECT_FAIL);
            return entity;
        }
        // The raw text is stored before parsing, so it is still available when the reply is not
        // valid JSON.
        entity.setResultString(body);
        try {
            // The reply must be a JSON object. A top-level array or plain text throws
            // JSONException and ends as NET_PARSE_FAIL.
            entity.setResultMap(toMap(new JSONObject(body)));
            entity.setNetResultType(NetMessage.NET_CONNECT_SUCCESS);
        } catch (JSONException e) {
            entity.setNetResultType(NetMessage.NET_PARSE_FAIL);
        }
        return entity;
    }

    @Override
    protected void onPostExecute(LibEntity entity) {
        if (callbacks != null) {
            for (RequestCallback callback : callbacks) {
                callback.onResponse(entity);
            }
        }
    }

    /**
     * Posts the stream if there is one, else the params form-urlencoded (UTF-8), and returns the
     * reply of a 2xx answer. The paramsStr keys and FormFile parts are never used by the app.
     */
    private String post(String url, InputStream stream, Map<String, Object> params) throws IOException {
        // The finally block disconnects the connection whether the request succeeds or throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // NetConfig gives the timeouts in seconds, and HttpURLConnection expects milliseconds.
            connection.setConnectTimeout(NetConfig.connectTimeout * 1000);
            connection.setReadTimeout(NetConfig.readTimeout * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", NetConfig.getUserAgent().toString());
            if (stream == null) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            // Opening the output stream starts the request, so every header above must already be
            // set.
            OutputStream out = connection.getOutputStream();
            if (stream != null) {
                copy(stream, out);
            } else {
                StringBuilder form = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (form.length() > 0)
                            form.append('&');
                        // Keys and values are encoded separately and joined with = and &, and
                        // String.valueOf turns a null value into the text null. For a=1 and b="x
                        // y", the body is a=1&b=x+y, in the map's iteration order.
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                }
                out.write(form.toString().getBytes("UTF-8"));
            }
            out.close();
            // Integer division keeps only the status class: 200 and 204 give 2 and pass, while 404
            // gives 4 and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            copy(connection.getInputStream(), reply);
            // The reply is decoded as UTF-8 whatever charset the server names.
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads in 4096-byte chunks until end of stream, then closes the input but leaves the output
     * open for the caller to close.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
    }

    // JSON转为HashMap/ArrayList，数字保持Integer/Long/Double，null为null
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, and strings, booleans and numbers are returned as the
        // parser produced them.
        return value == JSONObject.NULL ? null : value;
    }
}
