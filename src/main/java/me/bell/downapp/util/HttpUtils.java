/*
 * Runs each HTTP GET on a new thread and reports the body through callbackHttp together with the
 * caller's action tag. The tag passes through unchanged, so one subclass can tell its requests
 * apart. Calls share no state, and their replies can arrive in any order.
 */
package me.bell.downapp.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of HttpPresenter: GETs a URL on a worker thread and hands the body to callbackHttp, or
 * "error" when the request fails or the status is not 200. callbackHttp runs on that thread.
 */
public abstract class HttpUtils {

    public void doGetMethod(final String url, final String action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        // The whole body is gathered as bytes and decoded once at the end, so a
                        // UTF-8 character split across two 4096-byte reads is still decoded whole.
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        in.close();
                        result = out.toString("UTF-8");
                    } else {
                        result = "error";
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "error";
                }
                // Reached on every path, with the body or "error", so each call gets exactly one
                // callback.
                callbackHttp(action, result);
            }
        }).start();
    }

    public abstract void callbackHttp(String action, String httpResult);
}
