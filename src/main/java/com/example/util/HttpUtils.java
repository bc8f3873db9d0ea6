/*
 * Sends each HTTP request on its own background thread and hands the result to an
 * APPResponseHandler on the main thread. A Client copies its headers and opens an
 * HttpURLConnection with its timeout, adding headers and stored cookies. It writes a JSON body for
 * POST and reads the body only on HTTP 200. deliver then checks the JSON "code" field, calls
 * onSuccess or onFailure, and runs onFinish. Both clients share one static CookieManager, so
 * cookies from any response go out on later requests to matching URIs. Authorization reaches
 * requests only after setHttpHeader copies it from OverallSituationData.
 */
package com.example.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求：后台线程请求，主线程回调
 */
public class HttpUtils {
    /**
     * Process-wide cookie store, filled from every response and read before every request by both
     * clients.
     */
    private static final CookieManager COOKIES = new CookieManager();

    /**
     * 普通请求
     */
    public static class APPRestClient {
        /**
         * 15 000 ms serves as both the connect and the read timeout.
         */
        private static final Client client = new Client(15 * 1000);

        /**
         * params becomes the query string and must not be null. A null value fails before any
         * response, so it ends in onFailure with code "-1".
         */
        public static void get(String url, JSONObject params, APPResponseHandler<?> handler) {
            client.request("GET", url, params, handler);
        }

        /**
         * params is sent as the JSON body; a null value ends in onFailure with "-1", as for get.
         */
        public static void post(String url, JSONObject params, APPResponseHandler<?> handler) {
            client.request("POST", url, params, handler);
        }

        /**
         * Copies the current OverallSituationData.Authorization into this client's headers; later
         * changes to the token reach requests only after calling this again.
         */
        public static void setHttpHeader() {
            client.setHttpHeader();
        }

        public static void clearCookies() {
            COOKIES.getCookieStore().removeAll();
        }
    }

    /**
     * 长超时请求
     */
    public static class APPRestClientLong {
        /**
         * Uses 60 000 ms for both connect and read; only setHttpHeader is exposed on it.
         */
        private static final Client client = new Client(60 * 1000);

        public static void setHttpHeader() {
            client.setHttpHeader();
        }
    }

    /**
     * 解析服务器返回：code 为 200 时回调 onSuccess，否则 onFailure，最后 onFinish
     */
    public abstract static class APPResponseHandler<T> {
        /**
         * Target type for a successful body; JSONObject.class means the parsed JSONObject is
         * passed on as is.
         */
        private final Class<T> clazz;

        public APPResponseHandler(Class<T> clazz) {
            this.clazz = clazz;
        }

        public abstract void onSuccess(T response);

        public abstract void onFailure(String errorCode, String errorMsg);

        public void onFinish() {
        }

        /**
         * Runs on the main looper. A null body, from no connection or a status other than HTTP
         * 200, reports the HTTP code or "-1" with a network message. Exceptions from parsing, from
         * Gson or from onSuccess itself become a parse-failure onFailure, and onFinish runs after
         * every outcome, including the early return.
         */
        @SuppressWarnings("unchecked")
        void deliver(final String code, final String body) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (body == null) {
                            onFailure(code, "网络连接异常,请检查");
                            return;
                        }
                        JSONObject json = new JSONObject(body);
                        // optString also turns a numeric 200 into "200", so {"code":200} succeeds.
                        // Any other code reports the server's code and msg.
                        if (!"200".equals(json.optString("code"))) {
                            onFailure(json.optString("code"), json.optString("msg"));
                        } else if (clazz == JSONObject.class) {
                            onSuccess((T) json);
                        } else {
                            // Gson parses the raw body again into clazz; the JSONObject above
                            // served only the code check.
                            onSuccess(new Gson().fromJson(body, clazz));
                        }
                    } catch (Exception e) {
                        LogUtils.e("HttpUtils", "deliver Exception:" + e.toString());
                        onFailure(code, "数据解析失败");
                    } finally {
                        onFinish();
                    }
                }
            });
        }
    }

    /**
     * Holds one timeout and one header map. request and setHttpHeader synchronize on the same
     * instance, so a request never copies the map mid-update.
     */
    static class Client {
        private final int timeout;
        private final Map<String, String> headers = new HashMap<>();

        Client(int timeout) {
            this.timeout = timeout;
        }

        synchronized void setHttpHeader() {
            headers.put("Authorization", OverallSituationData.Authorization);
        }

        synchronized void request(final String method, final String url, final JSONObject params, final APPResponseHandler<?> handler) {
            // The copy is taken on the calling thread, so header changes after this call do not
            // affect this request.
            final Map<String, String> requestHeaders = new HashMap<>(headers);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays "-1" if anything fails before a response code is read.
                    String code = "-1";
                    String body = null;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL("GET".equals(method) ? url + query(params) : url).openConnection();
                        conn.setConnectTimeout(timeout);
                        conn.setReadTimeout(timeout);
                        conn.setRequestMethod(method);
                        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                        URI uri = new URI(url);
                        // CookieManager.get gives a "Cookie" header built from the stored cookies
                        // matching this URI, added after the custom headers.
                        for (Map.Entry<String, List<String>> cookie : COOKIES.get(uri, conn.getRequestProperties()).entrySet()) {
                            for (String value : cookie.getValue()) {
                                conn.addRequestProperty(cookie.getKey(), value);
                            }
                        }
                        if ("POST".equals(method)) {
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                            OutputStream os = conn.getOutputStream();
                            os.write(params.toString().getBytes(StandardCharsets.UTF_8));
                            os.close();
                        }
                        // The status is recorded before the body is read. Any status other than
                        // 200 leaves body null, so deliver reports e.g. "404" as a connection
                        // failure.
                        code = String.valueOf(conn.getResponseCode());
                        // Stores any Set-Cookie headers from this response in the shared store,
                        // whatever the status.
                        COOKIES.put(uri, conn.getHeaderFields());
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            body = read(conn.getInputStream());
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        LogUtils.e("HttpUtils", method + " " + url + " Exception:" + e.toString());
                    }
                    // Reached after a completed request and after any caught exception, so the
                    // handler hears back either way.
                    handler.deliver(code, body);
                }
            }).start();
        }
    }

    /**
     * Builds "?k1=v1&k2=v2" with keys and values URL-encoded as UTF-8; empty params give "" and
     * leave the URL unchanged.
     */
    private static String query(JSONObject params) throws Exception {
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(key, "UTF-8"))
                    .append("=").append(URLEncoder.encode(params.optString(key), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream in 2048-byte chunks until it ends, then decodes the bytes as UTF-8.
     */
    private static String read(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        return bos.toString("UTF-8");
    }
}
